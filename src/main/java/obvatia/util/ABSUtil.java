package obvatia.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date, number and text helpers of the server side.
 */
public final class ABSUtil {

    private ABSUtil() {
    }

    public static String getCurrentDateTimeToString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}

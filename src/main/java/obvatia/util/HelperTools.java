package obvatia.util;

import java.io.File;

/**
 * File helpers of the server side.
 */
public final class HelperTools {

    private HelperTools() {
    }

    /** Makes the folder and the folders above it that are missing; true when the folder is there afterwards. */
    public static boolean makeFolder(String folder) {
        File dir = new File(folder);
        return dir.isDirectory() || dir.mkdirs();
    }
}

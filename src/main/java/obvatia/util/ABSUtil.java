package obvatia.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Collection;
import java.util.Date;

/**
 * Date, number and text helpers of the server side.
 */
public final class ABSUtil {

    private static final LocalDate ABS_MAX_DATE = LocalDate.of(9999, 12, 31);

    private ABSUtil() {
    }

    public static String getCurrentDateTimeToString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The last date the system knows: an end date that is not yet set. */
    public static java.sql.Date getABSMaxDate() {
        return java.sql.Date.valueOf(ABS_MAX_DATE);
    }

    public static boolean isABSMaxDate(Date date) {
        return compareSQLDates(date, getABSMaxDate()) == 0;
    }

    /**
     * Compares the days of two dates (the time of day does not count): -1, 0 or 1.
     * A missing date is an end date not set, so it counts as the ABS max date.
     */
    public static int compareSQLDates(Date date1, Date date2) {
        return Integer.signum(toLocalDate(date1).compareTo(toLocalDate(date2)));
    }

    /** The later of two dates. */
    public static java.sql.Date getMaxDate(Date date1, Date date2) {
        return java.sql.Date.valueOf(compareSQLDates(date1, date2) >= 0 ? toLocalDate(date1) : toLocalDate(date2));
    }

    public static java.sql.Date getDatePlusDays(Date date, int days) {
        return java.sql.Date.valueOf(toLocalDate(date).plusDays(days));
    }

    public static java.sql.Date getDatePlusWeeks(Date date, int weeks) {
        return java.sql.Date.valueOf(toLocalDate(date).plusWeeks(weeks));
    }

    /** The number of days from the first date to the second (negative when the second is earlier). */
    public static int getDaysBetween(Date from, Date to) {
        return (int) ChronoUnit.DAYS.between(toLocalDate(from), toLocalDate(to));
    }

    /** The ABS day of the week: Monday is 1, Sunday is 7. */
    public static int getABSDayOfWeek(Date date) {
        return toLocalDate(date).getDayOfWeek().getValue();
    }

    public static java.sql.Date fromLongToDate(long millis) {
        return new java.sql.Date(millis);
    }

    public static long fromDateToLong(Date date) {
        return date.getTime();
    }

    /** A timestamp as it goes into the name of a log file. */
    public static String getTimestampToString(Timestamp timestamp) {
        return new SimpleDateFormat("yyyyMMdd'_'HHmmss").format(timestamp);
    }

    /** The current time to the millisecond, which makes the name of a log file unique. */
    public static String getUniqueMaskForLogFile() {
        return new SimpleDateFormat("yyyyMMdd'_'HHmmssSSS").format(new Date());
    }

    /** The text padded on the right with the character up to the length; a longer text stays as it is. */
    public static String rightPad(String text, int length, char pad) {
        StringBuilder sb = new StringBuilder(text == null ? "" : text);
        while (sb.length() < length) {
            sb.append(pad);
        }
        return sb.toString();
    }

    /** The value rounded up to the next whole number. */
    public static double roundUp(double value) {
        return Math.ceil(value);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    private static LocalDate toLocalDate(Date date) {
        if (date == null) {
            return ABS_MAX_DATE;
        }
        if (date instanceof java.sql.Date) {
            return ((java.sql.Date) date).toLocalDate();
        }
        return new java.sql.Date(date.getTime()).toLocalDate();
    }
}

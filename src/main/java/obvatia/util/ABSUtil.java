package obvatia.util;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Date, number and text helpers of the server side.
 */
public final class ABSUtil {

    private static final LocalDate ABS_MAX_DATE = LocalDate.of(9999, 12, 31);
    private static final LocalDate ABS_MIN_DATE = LocalDate.of(1900, 1, 1);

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

    /** The first date the system knows: a start date that is not set. */
    public static java.sql.Date getABSMinDate() {
        return java.sql.Date.valueOf(ABS_MIN_DATE);
    }

    /** The earlier of two dates. */
    public static java.sql.Date getMinDate(Date date1, Date date2) {
        return java.sql.Date.valueOf(compareSQLDates(date1, date2) <= 0 ? toLocalDate(date1) : toLocalDate(date2));
    }

    /** Whether the list holds a date on the same day. */
    public static boolean containsDate(ArrayList<?> dates, Date date) {
        for (Object d : dates) {
            if (compareSQLDates((Date) d, date) == 0) {
                return true;
            }
        }
        return false;
    }

    /** The value rounded half up to the number of decimals. */
    public static double round(double value, int decimals) {
        // to the 15 digits a double holds first, so that a half in decimal (3.3449999999999998 for 3.345) rounds up
        return BigDecimal.valueOf(value).round(new MathContext(15)).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    /** The ISO week number of the date (weeks start on Monday). */
    public static int getWeekNumber(Date date) {
        return toLocalDate(date).get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
    }

    /** The year the ISO week of the date belongs to. */
    public static int getYearNumberOfWeek(Date date) {
        return toLocalDate(date).get(IsoFields.WEEK_BASED_YEAR);
    }

    public static int getYearNumber(Date date) {
        return toLocalDate(date).getYear();
    }

    /** The number of ISO weeks of the year (52 or 53). */
    public static int getWeeksInYear(int year) {
        return LocalDate.of(year, 12, 28).get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
    }

    /** The Monday of the week of the date. */
    public static java.sql.Date getDateFirstDayOfWeek(Date date) {
        return java.sql.Date.valueOf(toLocalDate(date).with(DayOfWeek.MONDAY));
    }

    /** The Sunday of the week of the date. */
    public static java.sql.Date getDateLastDayOfWeek(Date date) {
        return java.sql.Date.valueOf(toLocalDate(date).with(DayOfWeek.SUNDAY));
    }

    /** The last day (Sunday) of the ABS week of the date. */
    public static java.sql.Date getDateABSLastDayOfWeek(Date date) {
        return getDateLastDayOfWeek(date);
    }

    /** The Sunday before the date. */
    public static java.sql.Date getPrevEndOfWeekBeforeDate(Date date) {
        return java.sql.Date.valueOf(toLocalDate(date).with(TemporalAdjusters.previous(DayOfWeek.SUNDAY)));
    }

    /** The last day (Sunday) of the ISO week of the year. */
    public static java.sql.Date getLastWeekDate(int year, int week) {
        return java.sql.Date.valueOf(LocalDate.of(year, 1, 4).with(IsoFields.WEEK_OF_WEEK_BASED_YEAR, week).with(DayOfWeek.SUNDAY));
    }

    /** The number of whole months from the first date to the second. */
    public static int getMonthInBetween(Date from, Date to) {
        return (int) ChronoUnit.MONTHS.between(toLocalDate(from), toLocalDate(to));
    }

    /** The ABS day of the week (Monday 1) of a java.util.Calendar day of the week (Sunday 1). */
    public static int fromJavaToABSDayOfWeek(int javaDayOfWeek) {
        return (javaDayOfWeek + 5) % 7 + 1;
    }

    /** Compares two years and weeks: -1, 0 or 1. */
    public static int compareYearWeeks(int year1, int week1, int year2, int week2) {
        return Integer.signum(year1 != year2 ? year1 - year2 : week1 - week2);
    }

    /** Whether the second year and week is the week after the first. */
    public static boolean areWeeksConsecutive(int year1, int week1, int year2, int week2) {
        return week1 < getWeeksInYear(year1) ? year2 == year1 && week2 == week1 + 1 : year2 == year1 + 1 && week2 == 1;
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

package obvatia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.List;

import org.junit.Test;

public class ABSUtilTest {

    @Test
    public void comparesDaysAndCountsAMissingDateAsTheMaxDate() {
        Date day = Date.valueOf("2024-03-15");
        assertEquals(0, ABSUtil.compareSQLDates(Timestamp.valueOf("2024-03-15 17:45:00"), day));
        assertEquals(-1, ABSUtil.compareSQLDates(Date.valueOf("2024-03-14"), day));
        assertEquals(1, ABSUtil.compareSQLDates(null, day));
        assertTrue(ABSUtil.isABSMaxDate(null));
        assertTrue(ABSUtil.isABSMaxDate(Date.valueOf("9999-12-31")));
        assertFalse(ABSUtil.isABSMaxDate(day));
        assertEquals(Date.valueOf("2024-03-15"), ABSUtil.getMaxDate(Date.valueOf("2024-01-01"), day));
    }

    @Test
    public void addsDaysAndWeeksOverMonthAndYearEnds() {
        assertEquals(Date.valueOf("2024-03-01"), ABSUtil.getDatePlusDays(Date.valueOf("2024-02-28"), 2));
        assertEquals(Date.valueOf("2023-12-22"), ABSUtil.getDatePlusWeeks(Date.valueOf("2024-01-05"), -2));
        assertEquals(2, ABSUtil.getDaysBetween(Date.valueOf("2024-02-28"), Date.valueOf("2024-03-01")));
        assertEquals(-1, ABSUtil.getDaysBetween(Date.valueOf("2024-03-01"), Date.valueOf("2024-02-29")));
    }

    @Test
    public void absWeekStartsOnMonday() {
        assertEquals(1, ABSUtil.getABSDayOfWeek(Date.valueOf("2024-03-11")));
        assertEquals(7, ABSUtil.getABSDayOfWeek(Date.valueOf("2024-03-17")));
    }

    @Test
    public void padsTextAndRoundsUp() {
        assertEquals("ab--", ABSUtil.rightPad("ab", 4, '-'));
        assertEquals("abcdef", ABSUtil.rightPad("abcdef", 4, '-'));
        assertEquals("  ", ABSUtil.rightPad(null, 2, ' '));
        assertEquals(3.0, ABSUtil.roundUp(2.01), 0);
        assertTrue(ABSUtil.isEmpty(null));
        assertFalse(ABSUtil.isEmpty(List.of(1)));
    }

    @Test
    public void convertsBetweenDatesAndTheLongsOfTheCallers() {
        Date max = ABSUtil.getABSMaxDate();
        assertEquals(max, ABSUtil.fromLongToDate(ABSUtil.fromDateToLong(max)));
    }
}

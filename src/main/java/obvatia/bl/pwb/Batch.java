package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

/**
 * A batch of client delivery notes, of one year and week.
 */
public class Batch extends PersistentObject {

    private int year;
    private int week;

    public int getYear() {
        return year;
    }

    public int getWeek() {
        return week;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setWeek(int week) {
        this.week = week;
    }
}

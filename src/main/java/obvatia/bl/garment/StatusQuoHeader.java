/*
 * Describes one status quo run by its date, year, week and processing business unit; year, week
 * and business unit can be set, while the date is exposed read-only.
 */
package obvatia.bl.garment;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;

/**
 * The header of a status quo run: its date, year and week and processing business unit.
 */
public class StatusQuoHeader extends PersistentObject {

    private Date statusQuoDate;
    /**
     * Year and week are stored apart from the date, and nothing here derives one from the other or
     * keeps them consistent.
     */
    private int year;
    private int week;
    private BusinessUnit processBusinessUnit;

    public Date getStatusQuoDate() {
        return statusQuoDate;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public BusinessUnit getProcessBusinessUnit() {
        return processBusinessUnit;
    }

    public void setProcessBusinessUnit(BusinessUnit processBusinessUnit) {
        this.processBusinessUnit = processBusinessUnit;
    }
}

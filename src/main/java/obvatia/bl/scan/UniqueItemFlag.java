package obvatia.bl.scan;

import java.sql.Date;

import obvatia.bl.PersistentObject;

/**
 * A flag put on the unique items of a customer from a start date (for example when the customer quits).
 */
public class UniqueItemFlag extends PersistentObject {

    private Date startDate;

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }
}

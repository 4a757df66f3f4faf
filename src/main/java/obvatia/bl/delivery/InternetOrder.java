package obvatia.bl.delivery;

import java.sql.Date;

import obvatia.bl.PersistentObject;

/**
 * An order a customer places through the internet for one distribution point and date, not yet processed into a delivery.
 */
public class InternetOrder extends PersistentObject {

    private Date date;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}

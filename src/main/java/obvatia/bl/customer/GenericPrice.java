package obvatia.bl.customer;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.IPOPrice;

/**
 * A price valid from its start date; the base of the price kinds.
 */
public class GenericPrice extends PersistentObject implements IPOPrice {

    private double price;
    private Date startDate;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }
}

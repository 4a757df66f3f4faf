/*
 * Holds one label layout price as the layout's id, a start date and a price, readable through
 * IPOPrice in the same way as the other price classes.
 */
package obvatia.bl.garment;

import java.sql.Date;

import obvatia.bl.PersistentObject;

/**
 * The price of a label layout, valid from its start date.
 */
public class LabelLayoutPrice extends PersistentObject implements IPOPrice {

    /**
     * An id alone, not a reference to the layout; it stays 0 until setLabelLayoutID is called.
     */
    private long labelLayoutID;
    private Date startDate;
    private double price;

    public LabelLayoutPrice() {
    }

    public LabelLayoutPrice(long id) {
        super(id);
    }

    public long getLabelLayoutID() {
        return labelLayoutID;
    }

    public void setLabelLayoutID(long labelLayoutID) {
        this.labelLayoutID = labelLayoutID;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    @Override
    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}

/*
 * Holds one emblem price as the emblem's id, a start date and a price, and exposes the price
 * through IPOPrice so that it can be read the same way as other price kinds.
 */
package obvatia.bl.garment;

import java.sql.Date;

import obvatia.bl.PersistentObject;

/**
 * The price of one emblem on an emblem template (price type 8), valid from its start date.
 */
public class EmblemTemplatePrice extends PersistentObject implements IPOPrice {

    /**
     * Holds only the emblem's id, not the emblem object; it stays 0 until set.
     */
    private long emblemID;
    private Date startDate;
    private double price;

    public EmblemTemplatePrice() {
    }

    public EmblemTemplatePrice(long id) {
        super(id);
    }

    public long getEmblemID() {
        return emblemID;
    }

    public void setEmblemID(long emblemID) {
        this.emblemID = emblemID;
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

/*
 * Extends an invoice line with a whole-number quantity, a sequence number, the wearer employment
 * it is charged for, and a year and week. The double billedQty it inherits stays available
 * alongside these. sequenceNumber can only be read in this class and starts at 0.
 */
package obvatia.bl.billing;

import obvatia.bl.garment.WearerEmployment;

/**
 * An invoice line added to another one (a surcharge or special charge).
 */
public class InvoiceLineAddition extends InvoiceLine {

    /**
     * An int, unlike the inherited double billedQty, so fractional quantities cannot be stored in
     * this field.
     */
    private int quantity;
    private int sequenceNumber;
    private WearerEmployment wearerEmployment;
    private int year;
    private int week;

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public WearerEmployment getWearerEmployment() {
        return wearerEmployment;
    }

    public void setWearerEmployment(WearerEmployment wearerEmployment) {
        this.wearerEmployment = wearerEmployment;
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
}

/*
 * Holds the buyout of one unique item: the customer as a raw id, the date after which it is
 * charged, the invoice line and a protection switch. Unlike the non-unique buyout, it also offers
 * a getter for its invoice line.
 */
package obvatia.bl.scan;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceLine;

/**
 * The merchandise buyout of a unique item: charged to the customer after a date, once, on an invoice line.
 */
public class UniqueItemMBYO extends PersistentObject {

    private long customerID;
    private Date chargeAfterDate;
    /**
     * Null until set.
     */
    private InvoiceLine invoiceLine;
    /**
     * A primitive boolean, so it is false until set.
     */
    private boolean mBYOProtection;

    /**
     * The id is passed straight to PersistentObject, so it is fixed at construction; there is no
     * no-argument constructor.
     */
    public UniqueItemMBYO(long id) {
        super(id);
    }

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }

    public Date getChargeAfterDate() {
        return chargeAfterDate;
    }

    public void setChargeAfterDate(Date chargeAfterDate) {
        this.chargeAfterDate = chargeAfterDate;
    }

    public InvoiceLine getInvoiceLine() {
        return invoiceLine;
    }

    public void setInvoiceLine(InvoiceLine invoiceLine) {
        this.invoiceLine = invoiceLine;
    }

    public boolean isMBYOProtection() {
        return mBYOProtection;
    }

    public void setMBYOProtection(boolean mBYOProtection) {
        this.mBYOProtection = mBYOProtection;
    }
}

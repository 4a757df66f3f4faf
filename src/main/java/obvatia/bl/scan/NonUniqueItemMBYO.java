/*
 * Holds the buyout of one non-unique item: the customer as a raw id, the date after which it is
 * charged, a protection switch and an invoice line. It has no logic of its own.
 */
package obvatia.bl.scan;

import obvatia.bl.billing.InvoiceLineProduct;
import java.sql.Date;

import obvatia.bl.PersistentObject;

/**
 * The merchandise buyout of a non-unique item: charged to the customer after a date.
 */
public class NonUniqueItemMBYO extends PersistentObject {

    /**
     * A raw id, zero until set.
     */
    private long customerID;
    private Date chargeAfterDate;
    private boolean mBYOProtection;

    /**
     * The id is passed straight to PersistentObject, so it is fixed at construction; there is no
     * no-argument constructor.
     */
    public NonUniqueItemMBYO(long id) {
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

    public boolean isMBYOProtection() {
        return mBYOProtection;
    }

    public void setMBYOProtection(boolean mBYOProtection) {
        this.mBYOProtection = mBYOProtection;
    }

    /**
     * Only a setter is declared for this field.
     */
    private InvoiceLineProduct invoiceLine;

    public void setInvoiceLine(InvoiceLineProduct invoiceLine) {
        this.invoiceLine = invoiceLine;
    }
}

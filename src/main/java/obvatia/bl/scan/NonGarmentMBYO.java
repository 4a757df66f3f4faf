/*
 * Holds the buyout state of a non-garment product line as plain fields: the plpcID it belongs to,
 * a quantity, the date after which it is charged, a protection switch, a rental quantity
 * adjustment id and an invoice line. It has no logic; each value stays as the last setter left it.
 */
package obvatia.bl.scan;

import obvatia.bl.billing.InvoiceLineProduct;
import java.sql.Date;

import obvatia.bl.PersistentObject;

/**
 * The merchandise buyout of a non-garment product line of a customer: charged after the line's end date.
 */
public class NonGarmentMBYO extends PersistentObject {

    /**
     * Kept as a raw id rather than an object reference.
     */
    private long plpcID;
    private int quantity;
    private Date chargeAfterDate;
    /**
     * A primitive boolean, so it is false until set.
     */
    private boolean mBYOProtection;

    public long getPlpcID() {
        return plpcID;
    }

    public void setPlpcID(long plpcID) {
        this.plpcID = plpcID;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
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
     * Zero until set, as with any long field.
     */
    private long rentalQtyAdjustmentID;
    /**
     * Only a setter is declared for this field.
     */
    private InvoiceLineProduct invoiceLine;

    public long getRentalQtyAdjustmentID() {
        return rentalQtyAdjustmentID;
    }

    public void setRentalQtyAdjustmentID(long rentalQtyAdjustmentID) {
        this.rentalQtyAdjustmentID = rentalQtyAdjustmentID;
    }

    public void setInvoiceLine(InvoiceLineProduct invoiceLine) {
        this.invoiceLine = invoiceLine;
    }
}

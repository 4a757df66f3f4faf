/*
 * Holds a currency's code, its decimal counts and its rounding method, as a plain holder.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * A currency prices and invoices are in.
 */
public class Currency extends PersistentObject {

    private String code;
    /**
     * decimals and invoiceAmountDecimals are kept apart, so invoice amounts can carry a different
     * number of decimals from the one decimals gives.
     */
    private int decimals;
    private int invoiceAmountDecimals;
    /**
     * This class has a getter for this field but no setter.
     */
    private int roundingMethod;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getDecimals() {
        return decimals;
    }

    public void setDecimals(int decimals) {
        this.decimals = decimals;
    }

    public int getInvoiceAmountDecimals() {
        return invoiceAmountDecimals;
    }

    public void setInvoiceAmountDecimals(int invoiceAmountDecimals) {
        this.invoiceAmountDecimals = invoiceAmountDecimals;
    }

    public int getRoundingMethod() {
        return roundingMethod;
    }
}

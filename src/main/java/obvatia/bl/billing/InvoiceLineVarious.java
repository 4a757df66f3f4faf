package obvatia.bl.billing;

/**
 * An invoice line that is not of a product (fees, taxes, minimum, finance charges).
 */
public class InvoiceLineVarious extends InvoiceLine {

    private double overAmount;

    public void setOverAmount(double overAmount) {
        this.overAmount = overAmount;
    }
}

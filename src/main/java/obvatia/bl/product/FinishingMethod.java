/*
 * A finishing method with a code, a chipped flag and a price factor, besides the per-language
 * descriptions inherited from DescribedObject.
 */
package obvatia.bl.product;

/**
 * How a product is finished (folded, on hanger, chipped ...).
 */
public class FinishingMethod extends DescribedObject {

    private String code;
    private boolean chipped;

    public FinishingMethod() {
    }

    public FinishingMethod(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isChipped() {
        return chipped;
    }

    public void setChipped(boolean chipped) {
        this.chipped = chipped;
    }

    /**
     * InvoiceLineSalesFromWO divides work order sales amounts by this factor only when it is above
     * 1. The default 0 or any value up to 1 leaves the amount as it is. For example, quantity 3 at
     * price 10 with factor 2 gives 15.
     */
    private double priceFactor;

    public double getPriceFactor() {
        return priceFactor;
    }

    public void setPriceFactor(double priceFactor) {
        this.priceFactor = priceFactor;
    }
}

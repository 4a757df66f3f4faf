package obvatia.bl.customer;

/**
 * A wash price of a general price list.
 */
public class GeneralWashPrice extends GeneralProductPrice {

    /** 1 all, 2 customer-owned goods only, 4 split price, 5 heavy soil. */
    private int washPriceType = 1;

    public int getWashPriceType() {
        return washPriceType;
    }

    public void setWashPriceType(int washPriceType) {
        this.washPriceType = washPriceType;
    }
}

package obvatia.bl.product;

/**
 * The price types the setting SIZESPECIALCHARGEOPTIONS turns the special size surcharge on for; the setting adds up their bits.
 */
public enum PriceTypeBySSChargeSpecialSize {

    RENT(1),
    REPLACEMENT(2),
    SALES(4);

    private final int bit;

    PriceTypeBySSChargeSpecialSize(int bit) {
        this.bit = bit;
    }

    private boolean isIn(int options) {
        return (options & bit) != 0;
    }

    public static boolean isForRentPrice(int options) {
        return RENT.isIn(options);
    }

    public static boolean isForReplacementPrice(int options) {
        return REPLACEMENT.isIn(options);
    }

    public static boolean isForSalesPrice(int options) {
        return SALES.isIn(options);
    }
}

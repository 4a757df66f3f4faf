package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * How the residual value and the replacement price of a customer's garments are computed.
 */
public class ResidualValueScheme extends PersistentObject {

    private int replacementPriceType;

    public int getReplacementPriceType() {
        return replacementPriceType;
    }

    public void setReplacementPriceType(int replacementPriceType) {
        this.replacementPriceType = replacementPriceType;
    }
}

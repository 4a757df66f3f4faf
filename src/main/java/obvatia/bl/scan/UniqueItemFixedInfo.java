/*
 * Holds two historical replacement prices of a unique item, one for its first and one for its last
 * use, as plain doubles. It has no logic; both are 0.0 until set.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;

/**
 * The purchase prices of a unique item, at its first and at its last use.
 */
public class UniqueItemFixedInfo extends PersistentObject {

    private double histReplacementPriceFirstUse;
    private double histReplacementPriceLastUse;

    public double getHistReplacementPriceFirstUse() {
        return histReplacementPriceFirstUse;
    }

    public void setHistReplacementPriceFirstUse(double histReplacementPriceFirstUse) {
        this.histReplacementPriceFirstUse = histReplacementPriceFirstUse;
    }

    public double getHistReplacementPriceLastUse() {
        return histReplacementPriceLastUse;
    }

    public void setHistReplacementPriceLastUse(double histReplacementPriceLastUse) {
        this.histReplacementPriceLastUse = histReplacementPriceLastUse;
    }
}

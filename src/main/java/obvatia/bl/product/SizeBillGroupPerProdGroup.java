/*
 * A persistent record pairing a size billing group with a surcharge percentage. Both are plain
 * settable values with no checks, so any percentage, including 0 or a negative one, is kept as
 * given.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * The surcharge percentage of a size billing group within a product group.
 */
public class SizeBillGroupPerProdGroup extends PersistentObject {

    private SizeBillingGroup sizeBillingGroup;
    private double surchargePercentage;

    public SizeBillingGroup getSizeBillingGroup() {
        return sizeBillingGroup;
    }

    public void setSizeBillingGroup(SizeBillingGroup sizeBillingGroup) {
        this.sizeBillingGroup = sizeBillingGroup;
    }

    public double getSurchargePercentage() {
        return surchargePercentage;
    }

    public void setSurchargePercentage(double surchargePercentage) {
        this.surchargePercentage = surchargePercentage;
    }
}

package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * The budget protection of a customer's product list line, keyed by the line's id.
 */
public class PLPCBudgetProtection extends PersistentObject {

    private double mbyoPercentage;

    public PLPCBudgetProtection(long id) {
        super(id);
    }

    public double getMBYOPercentage() {
        return mbyoPercentage;
    }

    public void setMBYOPercentage(double mbyoPercentage) {
        this.mbyoPercentage = mbyoPercentage;
    }

    private double mmpSpecificPercentage;
    private boolean garmentSetup;

    public double getMmpSpecificPercentage() {
        return mmpSpecificPercentage;
    }

    public boolean isGarmentSetup() {
        return garmentSetup;
    }
}

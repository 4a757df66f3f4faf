/*
 * Marks whether a cost center carries its own special charge. The flag defaults to false, and the
 * only constructor needs the id, which goes to PersistentObject.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A cost center of a customer.
 */
public class CostCenter extends PersistentObject {
    private boolean specificSpecialCharge;

    public CostCenter(long id) {
        super(id);
    }

    public boolean isSpecificSpecialCharge() {
        return specificSpecialCharge;
    }

    public void setSpecificSpecialCharge(boolean specificSpecialCharge) {
        this.specificSpecialCharge = specificSpecialCharge;
    }
}

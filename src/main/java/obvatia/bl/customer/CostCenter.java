package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A cost center of a customer.
 */
public class CostCenter extends PersistentObject {

    public CostCenter(long id) {
        super(id);
    }

    private boolean specificSpecialCharge;

    public boolean isSpecificSpecialCharge() {
        return specificSpecialCharge;
    }
}

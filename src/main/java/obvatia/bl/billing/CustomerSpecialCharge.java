/*
 * A special charge tied to one customer's business unit. Through PersistentObject.equals it equals
 * a SpecialCharge with the same positive id.
 */
package obvatia.bl.billing;

import obvatia.bl.plant.BusinessUnit;

/**
 * A special charge agreed for one customer.
 */
public class CustomerSpecialCharge extends SpecialCharge {

    private BusinessUnit businessUnit;

    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }
}

/*
 * Read-only holder of one value: the material maintenance percentage of a customer's budget
 * protection.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * The budget protection of a customer.
 */
public class CustomerBudgetProtection extends PersistentObject {

    private double materialMaintenacePercentage;

    public double getMaterialMaintenacePercentage() {
        return materialMaintenacePercentage;
    }
}

/*
 * Declares one operation that loads into the CustomerBudgetProtection passed in and returns
 * nothing.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.CustomerBudgetProtection;
import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of CustomerBudgetProtection.
 */
public interface IPDCustomerBudgetProtection {

    void loadInfo(CustomerBudgetProtection budgetProtection) throws ServerArchipelException;
}

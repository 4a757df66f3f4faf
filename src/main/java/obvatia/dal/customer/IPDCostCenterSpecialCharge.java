/*
 * Declares loading an untyped list for a customer and one cost center id.
 */
package obvatia.dal.customer;

import java.util.ArrayList;

import obvatia.bl.customer.Customer;
import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of CostCenterSpecialCharge.
 */
public interface IPDCostCenterSpecialCharge {

    ArrayList loadAll(Customer customer, long costCenterID) throws ServerArchipelException;
}

/*
 * Declares one operation that loads into the CustomerBillingInfo passed in and returns nothing.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.CustomerBillingInfo;
import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of CustomerBillingInfo.
 */
public interface IPDCustomerBillingInfo {

    void loadInfo(CustomerBillingInfo billingInfo) throws ServerArchipelException;
}

package obvatia.dal.customer;

import obvatia.exceptions.ServerArchipelException;

/**
 * Reads the extra information of customers.
 */
public interface IPDCustomerExtraInfo {

    /** Whether the customer is charged for merchandise bought out. */
    boolean isCustomerUsingMerchandiseBuyoutCharge(long customerID) throws ServerArchipelException;
}

package obvatia.dal.pwb;

import obvatia.exceptions.ServerArchipelException;

/**
 * Reads the residential (private wearer) settings of customers.
 */
public interface IPDCustomerResidentialSettings {

    /** How the customer's clients are filtered when products are assigned (2: by product and finishing method). */
    int getClientFilterAssignProductForCustomer(long customerID) throws ServerArchipelException;
}

package obvatia.dal.customer;

import java.util.ArrayList;

import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of CustomerSpecialCharge.
 */
public interface IPDCustomerSpecialCharge {

    ArrayList loadAll(long customerID) throws ServerArchipelException;
}

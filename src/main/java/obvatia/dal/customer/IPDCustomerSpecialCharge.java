/*
 * Declares loading an untyped list for a customer id and loading the descriptions of a given
 * SpecialCharge.
 */
package obvatia.dal.customer;

import java.util.ArrayList;

import obvatia.bl.billing.SpecialCharge;
import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of CustomerSpecialCharge.
 */
public interface IPDCustomerSpecialCharge {

    ArrayList loadAll(long customerID) throws ServerArchipelException;

    void loadDescriptions(SpecialCharge specialCharge) throws ServerArchipelException;
}

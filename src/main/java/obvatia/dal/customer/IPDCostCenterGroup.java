/*
 * Declares one lookup returning an untyped list for a customer id.
 */
package obvatia.dal.customer;

import java.util.ArrayList;

import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of CostCenterGroup.
 */
public interface IPDCostCenterGroup {

    ArrayList getInfoCollection(long customerID) throws ServerArchipelException;
}

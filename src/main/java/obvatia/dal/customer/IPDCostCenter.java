/*
 * Declares a single operation returning the cost centers of the customer with the given id as a
 * list.
 */
package obvatia.dal.customer;

import java.util.ArrayList;

import obvatia.bl.customer.CostCenter;
import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of CostCenter.
 */
public interface IPDCostCenter {

    ArrayList<CostCenter> getInfoCollection(long customerID) throws ServerArchipelException;
}

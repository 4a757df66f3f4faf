/*
 * Declares the lookup of the special charges for a customer within one weighing category.
 */
package obvatia.dal.customer;

import java.util.ArrayList;

import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of WCPCSpecialCharge.
 */
public interface IPDWCPCSpecialCharge {

    ArrayList loadSpecialChargesPerCsutomerWeghingCategory(long weighingCategoryID, long customerID) throws ServerArchipelException;
}

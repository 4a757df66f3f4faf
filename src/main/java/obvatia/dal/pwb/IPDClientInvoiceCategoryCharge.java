/*
 * Declares a lookup of the special charges that apply to a client category, by its id.
 */
package obvatia.dal.pwb;

import java.util.ArrayList;

import obvatia.bl.billing.SpecialCharge;
import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of ClientInvoiceCategoryCharge.
 */
public interface IPDClientInvoiceCategoryCharge {

    ArrayList<SpecialCharge> getSpecialCharges(long clientCategoryID) throws ServerArchipelException;
}

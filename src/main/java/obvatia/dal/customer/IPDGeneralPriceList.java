package obvatia.dal.customer;

import java.util.ArrayList;

import obvatia.bl.customer.GeneralPriceList;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

/**
 * Reads and writes general price lists.
 */
public interface IPDGeneralPriceList extends IPersistenceDelegate<GeneralPriceList> {

    /** The price lists (not the discount lists) of the contract that meet the criteria. */
    ArrayList<GeneralPriceList> loadBothPricelists(SelectionCriteria sc, long contractID) throws ServerArchipelException;

    /** The next free numeric code for a price list of the price type. */
    String getMaxNumericCodeForType(int priceType) throws ServerArchipelException;
}

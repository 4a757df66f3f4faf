package obvatia.dal.customer;

import obvatia.bl.customer.GeneralPriceList;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the price lists attached to customers.
 */
public interface IPDPriceListPerCustomer {

    /** Detaches the price list from the customer. */
    void removePriceListPerCustomerForContractCustomer(GeneralPriceList priceList, long customerID) throws ServerArchipelException;

    /** A priority of the price type not yet used by the customer, from the wanted one, not below the minimum. */
    short getAvailablePriorityForCustomerAndPriceType(long customerID, int priceType, int priority, int minValue) throws ServerArchipelException;

    /** The highest priority of the customer's price lists of the type that come from the contract; 0 when there are none. */
    short getMaxPriorityOfContractPriceLists(long customerID, int priceType, long contractID) throws ServerArchipelException;
}

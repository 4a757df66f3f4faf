/*
 * Works on the customer links of price lists: it finds a free priority for a customer and price
 * type, removes one list from a customer, and reads the highest priority among a contract's lists.
 */
package obvatia.dal.customer;

import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes the price and discount lists of customers (PRICELISTPERCUSTOMER), by priority a price type.
 */
@Repository
public final class PDPriceListPerCustomer extends PersistenceDelegate<PersistentObject> implements IPDPriceListPerCustomer {

    /**
     * Only the priorities of non-discount lists count as taken. Starting at the larger of priority
     * and minValue, the loop steps up past each used priority: used 3, 4 and 6 with priority 3 and
     * minValue 1 give 5.
     */
    @Override
    public short getAvailablePriorityForCustomerAndPriceType(long customerID, int priceType, int priority, int minValue) throws ServerArchipelException {
        ArrayList<Long> used = query(" select P.PRIORITY from PRICELISTPERCUSTOMER P join GENERALPRICELIST G on G.GENERALPRICELIST_ID = P.GENERALPRICELIST_ID "
                + " where P.CUSTOMER_ID = ? and G.PRICETYPE = ? and G.DISCOUNT = 'N' ", rs -> rs.getLong(1), customerID, priceType);
        short available = (short) Math.max(priority, minValue);
        while (used.contains((long) available)) {
            available++;
        }
        return available;
    }

    @Override
    public void removePriceListPerCustomerForContractCustomer(GeneralPriceList priceList, long customerID) throws ServerArchipelException {
        update(" delete from PRICELISTPERCUSTOMER where GENERALPRICELIST_ID = ? and CUSTOMER_ID = ? ", priceList.getID(), customerID);
    }

    /**
     * The join is on the price list id, so the customer's links to any of the contract's lists of
     * that price type count; the maximum is narrowed to a short.
     */
    @Override
    public short getMaxPriorityOfContractPriceLists(long customerID, int priceType, long contractID) throws ServerArchipelException {
        return (short) queryLong(" select max(P.PRIORITY) from PRICELISTPERCUSTOMER P  join CONTRACTPRICELIST CPL on CPL.GENERALPRICELIST_ID = P.GENERALPRICELIST_ID "
                + " where P.CUSTOMER_ID = ? and CPL.PRICETYPE = ? and CPL.CONTRACT_ID = ? ", customerID, priceType, contractID);
    }
}

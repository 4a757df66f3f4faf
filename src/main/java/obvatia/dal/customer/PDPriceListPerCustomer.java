package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDPriceListPerCustomer.
 */
@Repository
public final class PDPriceListPerCustomer extends PersistenceDelegate<PersistentObject> implements IPDPriceListPerCustomer {

    @Override
    public short getAvailablePriorityForCustomerAndPriceType(long customerID, int priceType, int priority, int minValue) throws ServerArchipelException {
        throw new UnsupportedOperationException("getAvailablePriorityForCustomerAndPriceType");
    }

    @Override
    public void removePriceListPerCustomerForContractCustomer(GeneralPriceList priceList, long customerID) throws ServerArchipelException {
        throw new UnsupportedOperationException("removePriceListPerCustomerForContractCustomer");
    }
}

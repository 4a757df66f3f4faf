package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDCustomerWashPrice.
 */
@Repository
public final class PDCustomerWashPrice extends PersistenceDelegate<PersistentObject> implements IPDCustomerWashPrice {

    @Override
    public void copyCustomerWashPrice(long fromPLPCID, long toPLPCID) throws ServerArchipelException {
        throw new UnsupportedOperationException("copyCustomerWashPrice");
    }
}

package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDCustomerRentPrice.
 */
@Repository
public final class PDCustomerRentPrice extends PersistenceDelegate<PersistentObject> implements IPDCustomerRentPrice {

    @Override
    public void copyCustomerRentPrice(long fromPLPCID, long toPLPCID) throws ServerArchipelException {
        throw new UnsupportedOperationException("copyCustomerRentPrice");
    }
}

package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDCustomerWashDiscount.
 */
@Repository
public final class PDCustomerWashDiscount extends PersistenceDelegate<PersistentObject> implements IPDCustomerWashDiscount {

    @Override
    public void copyCustomerWashDiscount(long fromPLPCID, long toPLPCID) throws ServerArchipelException {
        throw new UnsupportedOperationException("copyCustomerWashDiscount");
    }
}

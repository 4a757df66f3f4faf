package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDCustomerRentDiscount.
 */
@Repository
public final class PDCustomerRentDiscount extends PersistenceDelegate<PersistentObject> implements IPDCustomerRentDiscount {

    @Override
    public void copyCustomerRentDiscount(long fromPLPCID, long toPLPCID) throws ServerArchipelException {
        throw new UnsupportedOperationException("copyCustomerRentDiscount");
    }
}

package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDCustomerActivities.
 */
@Repository
public final class PDCustomerActivities extends PersistenceDelegate<PersistentObject> implements IPDCustomerActivities {

    @Override
    public long getPlantIDForProcessingBUForCustomer(long customerID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getPlantIDForProcessingBUForCustomer");
    }

    @Override
    public long getPlantIDForProcessingBUForPLPC(long plpcID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getPlantIDForProcessingBUForPLPC");
    }

    @Override
    public long getProcessBUForProduct(long customerID, long productID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getProcessBUForProduct");
    }
}

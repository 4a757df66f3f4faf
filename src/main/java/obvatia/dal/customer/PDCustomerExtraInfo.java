package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDCustomerExtraInfo.
 */
@Repository
public final class PDCustomerExtraInfo extends PersistenceDelegate<PersistentObject> implements IPDCustomerExtraInfo {

    @Override
    public boolean isCustomerUsingMerchandiseBuyoutCharge(long customerID) throws ServerArchipelException {
        throw new UnsupportedOperationException("isCustomerUsingMerchandiseBuyoutCharge");
    }
}

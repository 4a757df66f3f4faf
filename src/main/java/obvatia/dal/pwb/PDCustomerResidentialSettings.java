package obvatia.dal.pwb;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDCustomerResidentialSettings.
 */
@Repository
public final class PDCustomerResidentialSettings extends PersistenceDelegate<PersistentObject> implements IPDCustomerResidentialSettings {

    @Override
    public int getClientFilterAssignProductForCustomer(long customerID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getClientFilterAssignProductForCustomer");
    }
}

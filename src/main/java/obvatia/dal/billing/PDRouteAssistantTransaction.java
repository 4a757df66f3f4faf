package obvatia.dal.billing;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDRouteAssistantTransaction.
 */
@Repository
public final class PDRouteAssistantTransaction extends PersistenceDelegate<PersistentObject> implements IPDRouteAssistantTransaction {

    @Override
    public void updateRouteAssistantTransaction(long routeAssistantTransactionID, PersistentObject createdObject) throws ServerArchipelException {
        throw new UnsupportedOperationException("updateRouteAssistantTransaction");
    }
}

package obvatia.dal.billing;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Writes the route assistant transactions (ROUTEASSISTANTTRANSACTION).
 */
@Repository
public final class PDRouteAssistantTransaction extends PersistenceDelegate<PersistentObject> implements IPDRouteAssistantTransaction {

    /** Records on the transaction the object made from it: its class name and id. */
    @Override
    public void updateRouteAssistantTransaction(long routeAssistantTransactionID, PersistentObject createdObject) throws ServerArchipelException {
        update("update ROUTEASSISTANTTRANSACTION set CREATEDOBJECTTYPE = ?, CREATEDOBJECT_ID = ?, SYSTEMUSER_ID = ? where ROUTEASSISTANTTRANSACTION_ID = ?",
                createdObject.getClass().getSimpleName(), createdObject.getID(), getSysUserID(), routeAssistantTransactionID);
    }
}

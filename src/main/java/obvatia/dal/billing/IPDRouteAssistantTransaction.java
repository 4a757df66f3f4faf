package obvatia.dal.billing;

import obvatia.bl.PersistentObject;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the transactions a route assistant records on the road.
 */
public interface IPDRouteAssistantTransaction {

    /** Links the route assistant transaction to the object created from it (standard delivery line, product line, quantity adjustment). */
    void updateRouteAssistantTransaction(long routeAssistantTransactionID, PersistentObject createdObject) throws ServerArchipelException;
}

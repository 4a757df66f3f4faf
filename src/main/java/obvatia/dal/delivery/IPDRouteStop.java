package obvatia.dal.delivery;

import obvatia.exceptions.ServerArchipelException;

/**
 * Reads the stops of the routes at the customers.
 */
public interface IPDRouteStop {

    /** The number of route stops of the plant at the customer's delivery point. */
    int getNoOfRouteStopsForCustomer(long customerID, long deliveryPointID, long plantID) throws ServerArchipelException;
}

package obvatia.dal.delivery;

import java.sql.Date;

import obvatia.bl.delivery.RouteStop;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads the stops of the routes at the customers.
 */
public interface IPDRouteStop {

    /** The number of route stops of the plant at the customer's delivery point. */
    int getNoOfRouteStopsForCustomer(long customerID, long deliveryPointID, long plantID) throws ServerArchipelException;

    /**
     * The route stop (of the lowest route number) that serves the customer's delivery point on the day of the week of the
     * date, at a stop still active on it, among the routes of the plant (0: any) and the route (0: any); null when none.
     */
    RouteStop getRouteStopForCustomer(Date date, long customerID, long deliveryPointID, long plantID, long routeID)
            throws ServerArchipelException;
}

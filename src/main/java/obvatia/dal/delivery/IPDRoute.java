package obvatia.dal.delivery;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.delivery.Route;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads the routes and the stops moved between their runs.
 */
public interface IPDRoute {

    /**
     * The first stop at the customer's delivery point moved (moveType: 2 moved out of the from date, 3 moved to another
     * run) between the dates (toDate null: on the from date); null when there is none.
     */
    Stop getNextDateFromMovedStops(Date fromDate, Date toDate, long customerID, int moveType, long deliveryPointID)
            throws ServerArchipelException;

    /** The first stop of the customer's delivery point moved in to a date from the date up to the delivery date; null when there is none. */
    Stop getNextDateFromMovedInStops(Date fromDate, Date deliveryDate, long customerID, long deliveryPointID) throws ServerArchipelException;

    /** Whether the route (0: any) visits the customer on the date. */
    boolean isRouteStopVisited(Date date, long customerID, long routeID) throws ServerArchipelException;

    /** The run of the route on the driving date; null when there is none. */
    RouteControl getRouteControl(Route route, Date drivingDate) throws ServerArchipelException;

    /** The days of the week (ABS day numbers) the customer's route stops call, in order. */
    ArrayList<Integer> getRouteDays(long customerID) throws ServerArchipelException;
}

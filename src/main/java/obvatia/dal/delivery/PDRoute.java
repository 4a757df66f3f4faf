/*
 * Finds the stops of a customer's delivery point that were moved into route runs within a date
 * window, and checks whether a route calls at the customer on a date. It also reads a route's run
 * on a date and the customer's route days. The moved-stop queries reuse PDRouteStop's route stop
 * columns, joins and reader, so the run's columns follow its four route stop columns.
 */
package obvatia.dal.delivery;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.RouteStop;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import org.springframework.stereotype.Repository;

/**
 * Reads the routes' visits at customers: ROUTESTOP, and MOVEDSTOP, a route stop moved from its original date into a
 * ROUTECONTROL run (MOVETYPE 2: moved out of that date, 3: moved to another run).
 */
@Repository
public final class PDRoute extends PersistenceDelegate<Route> implements IPDRoute {

    /** The moved stops of a customer's delivery point, read by readMoved. */
    private static final String MOVED = " select " + PDRouteStop.COLUMNS + ", RC.ROUTECONTROL_ID, RC.ROUTE_ID, RC.DRIVINGDATE "
            + " from MOVEDSTOP MS join ROUTECONTROL RC on RC.ROUTECONTROL_ID = MS.ROUTECONTROL_ID "
            + " join ROUTESTOP RS on RS.ROUTESTOP_ID = MS.ROUTESTOP_ID " + PDRouteStop.AT_CUSTOMER;

    /**
     * Returns the first moved stop, of any move type, whose run drives between fromDate and
     * deliveryDate inclusive, earliest driving date first; the delivery point is passed twice for
     * AT_CUSTOMER.
     */
    @Override
    public Stop getNextDateFromMovedInStops(Date fromDate, Date deliveryDate, long customerID, long deliveryPointID) throws ServerArchipelException {
        return queryOne(MOVED + " and RC.DRIVINGDATE between ? and ? order by RC.DRIVINGDATE ", PDRoute::readMoved,
                customerID, deliveryPointID, deliveryPointID, fromDate, deliveryDate);
    }

    /**
     * Filters on the move type and on the stop's original date rather than the run's date; a null
     * toDate narrows the window to fromDate alone.
     */
    @Override
    public Stop getNextDateFromMovedStops(Date fromDate, Date toDate, long customerID, int moveType, long deliveryPointID) throws ServerArchipelException {
        return queryOne(MOVED + " and MS.MOVETYPE = ? and MS.ORIGINALDATE between ? and ? order by MS.ORIGINALDATE, RC.DRIVINGDATE ",
                PDRoute::readMoved, customerID, deliveryPointID, deliveryPointID, moveType, fromDate, toDate == null ? fromDate : toDate);
    }

    @Override
    public boolean isRouteStopVisited(Date date, long customerID, long routeID) throws ServerArchipelException {
        // The -1 for the delivery point passes AT_CUSTOMER's test for every delivery point, and a
        // routeID of 0 or less matches any route. A route stop counts when its day number is the
        // date's weekday, its stop is not inactive by the date, and it was not moved away from
        // that date.
        return queryLong(" select count(*) from ROUTESTOP RS " + PDRouteStop.AT_CUSTOMER + " and (? <= 0 or RS.ROUTE_ID = ?) and RS.DAYNUMBER = ? "
                + " and (S.DATEINACTIVE is null or S.DATEINACTIVE > ?) "
                + " and not exists (select 1 from MOVEDSTOP MS where MS.ROUTESTOP_ID = RS.ROUTESTOP_ID and MS.ORIGINALDATE = ?) ",
                customerID, -1, -1, routeID, routeID, ABSUtil.getABSDayOfWeek(date), date, date) > 0;
    }

    /** The run of the route on the driving date; null when there is none. */
    @Override
    public RouteControl getRouteControl(Route route, Date drivingDate) throws ServerArchipelException {
        // The run keeps the given route object and driving date; only its id comes from the row.
        return queryOne("select ROUTECONTROL_ID from ROUTECONTROL where ROUTE_ID = ? and DRIVINGDATE = ?", rs -> {
            RouteControl routeControl = new RouteControl();
            routeControl.setID(rs.getLong(1));
            routeControl.setRoute(route);
            routeControl.setDrivingDate(drivingDate);
            return routeControl;
        }, route.getID(), drivingDate);
    }

    @Override
    public ArrayList<Integer> getRouteDays(long customerID) throws ServerArchipelException {
        // Returns the day numbers of every route stop at any of the customer's stops, each once
        // and in ascending order, with no check on inactive stops or moves.
        return query("select distinct RS.DAYNUMBER from ROUTESTOP RS join STOP S on S.STOP_ID = RS.STOP_ID where S.CUSTOMER_ID = ? order by RS.DAYNUMBER",
                rs -> rs.getInt(1), customerID);
    }

    /** The stop of the moved route stop, in the run it was moved into. */
    private static Stop readMoved(ResultSet rs) throws SQLException {
        // Columns 1 to 4 hold the route stop, so the run's columns start at 5.
        RouteStop routeStop = PDRouteStop.read(rs, 1);
        RouteControl routeControl = new RouteControl();
        routeControl.setID(rs.getLong(5));
        routeControl.setRoute(new Route(rs.getLong(6)));
        routeControl.setDrivingDate(rs.getDate(7));
        Stop stop = new Stop();
        stop.setID(routeStop.getStopID());
        stop.setStopNumber(routeStop.getStopNumber());
        stop.setRouteStop(routeStop);
        // The stop carries the run it was moved into, not the route stop's own route.
        stop.setRouteControl(routeControl);
        return stop;
    }
}

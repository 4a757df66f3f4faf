package obvatia.dal.delivery;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.RouteStop;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import org.springframework.stereotype.Repository;

/**
 * Reads ROUTESTOP: a route calls at a STOP of a customer (for one delivery point or, with none, all) on a day of the week.
 */
@Repository
public final class PDRouteStop extends PersistenceDelegate<RouteStop> implements IPDRouteStop {

    /** The columns that read reads. */
    static final String COLUMNS = " RS.ROUTESTOP_ID, RS.ROUTE_ID, RS.STOP_ID, S.STOPNUMBER ";
    /** Joins the STOP S of ROUTESTOP RS; parameters: the customer, the delivery point twice (0 or less: any). */
    static final String AT_CUSTOMER = " join STOP S on S.STOP_ID = RS.STOP_ID  where S.CUSTOMER_ID = ? "
            + " and (? <= 0 or RS.DISTRIBUTIONPOINT_ID is null or RS.DISTRIBUTIONPOINT_ID = ?) ";

    @Override
    public int getNoOfRouteStopsForCustomer(long customerID, long deliveryPointID, long plantID) throws ServerArchipelException {
        return (int) queryLong(" select count(*) from ROUTESTOP RS join ROUTE R on R.ROUTE_ID = RS.ROUTE_ID " + AT_CUSTOMER + " and R.PLANT_ID = ? ",
                customerID, deliveryPointID, deliveryPointID, plantID);
    }

    @Override
    public RouteStop getRouteStopForCustomer(Date date, long customerID, long deliveryPointID, long plantID, long routeID)
            throws ServerArchipelException {
        return queryOne(" select " + COLUMNS + " from ROUTESTOP RS join ROUTE R on R.ROUTE_ID = RS.ROUTE_ID " + AT_CUSTOMER
                + " and RS.DAYNUMBER = ? and (S.DATEINACTIVE is null or S.DATEINACTIVE > ?) "
                + " and (? <= 0 or R.PLANT_ID = ?) and (? <= 0 or R.ROUTE_ID = ?) order by R.ROUTENUMBER ", rs -> read(rs, 1),
                customerID, deliveryPointID, deliveryPointID, ABSUtil.getABSDayOfWeek(date), date, plantID, plantID, routeID, routeID);
    }

    /** The route stop in the COLUMNS from the index on. */
    static RouteStop read(ResultSet rs, int index) throws SQLException {
        RouteStop routeStop = new RouteStop();
        routeStop.setID(rs.getLong(index++));
        routeStop.setRoute(new Route(rs.getLong(index++)));
        routeStop.setStopID(rs.getLong(index++));
        routeStop.setStopNumber(rs.getInt(index));
        return routeStop;
    }
}

package obvatia.dal.delivery;

import java.sql.Date;
import obvatia.bl.billing.Stop;
import obvatia.bl.delivery.Route;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDRoute.
 */
@Repository
public final class PDRoute extends PersistenceDelegate<Route> implements IPDRoute {

    @Override
    public Stop getNextDateFromMovedInStops(Date fromDate, Date deliveryDate, long customerID, long deliveryPointID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getNextDateFromMovedInStops");
    }

    @Override
    public Stop getNextDateFromMovedStops(Date fromDate, Date toDate, long customerID, int moveType, long deliveryPointID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getNextDateFromMovedStops");
    }

    @Override
    public boolean isRouteStopVisited(Date date, long customerID, long routeID) throws ServerArchipelException {
        throw new UnsupportedOperationException("isRouteStopVisited");
    }
}

package obvatia.dal.delivery;

import obvatia.bl.delivery.RouteStop;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDRouteStop.
 */
@Repository
public final class PDRouteStop extends PersistenceDelegate<RouteStop> implements IPDRouteStop {

    @Override
    public int getNoOfRouteStopsForCustomer(long customerID, long deliveryPointID, long plantID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getNoOfRouteStopsForCustomer");
    }
}

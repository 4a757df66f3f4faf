package obvatia.dal.scan;

import java.sql.Date;

import obvatia.bl.billing.Stop;
import obvatia.bl.customer.DeliverySchemeProcedures;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.plant.Plant;
import obvatia.bl.scan.UniqueItemRoute;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import org.springframework.stereotype.Repository;

/**
 * Plans the route of clean items from the customer's delivery schemes and the route stops of the plant.
 */
@Repository
public final class PDUniqueItemRoute extends PersistenceDelegate<UniqueItemRoute> implements IPDUniqueItemRoute {

    private DeliverySchemeProcedures deliverySchemeProcedures;

    @Override
    public UniqueItemRoute determineDeliveryDateRouteClean(long plantID, long customerID, long deliveryPointID, long departmentID, int typeOfMerchandise, Date date, long uniqueItemID, long wearerInventoryID, String rewash, boolean checkNonBusinessDays) throws ServerArchipelException {
        // the first of a week of delivery dates on which a route of the plant calls at the customer; else the first, with no route
        UniqueItemRoute route = new UniqueItemRoute();
        Date day = date;
        for (int i = 0; i < 7 && route.getPlannedOutRS() == null; i++) {
            day = deliverySchemeProcedures.getNextDeliveryDate(day, customerID, departmentID, typeOfMerchandise, checkNonBusinessDays, deliveryPointID);
            RouteStop routeStop = deliverySchemeProcedures.getRouteStopForCustomer(day, customerID, deliveryPointID, new Plant(plantID), 0);
            if (i == 0 || routeStop != null) {
                route.setPlannedOutDate(day);
            }
            if (routeStop != null) {
                route.setPlannedOutRS(routeStop);
                route.setPlannedOutRoute(routeStop.getRoute());
                Stop stop = new Stop();
                stop.setID(routeStop.getStopID());
                stop.setStopNumber(routeStop.getStopNumber());
                stop.setRouteStop(routeStop);
                route.setLastOutStop(stop);
            }
            day = ABSUtil.getDatePlusDays(day, 1);
        }
        return route;
    }
}

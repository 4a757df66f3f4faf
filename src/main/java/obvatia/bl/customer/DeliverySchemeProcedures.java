package obvatia.bl.customer;

import java.sql.Date;

import obvatia.bl.delivery.RouteStop;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Service;

/**
 * Finds the delivery dates and route stops of customers from their delivery schemes.
 */
@Service
public class DeliverySchemeProcedures {

    /** The first delivery date of the customer (department) on or after the date, for the type of merchandise. */
    public Date getNextDeliveryDate(Date date, long customerID, long departmentID, int typeOfMerchandise,
            boolean checkNonBusinessDays) throws ServerArchipelException {
        throw new UnsupportedOperationException("getNextDeliveryDate");
    }

    /** As getNextDeliveryDate, for the delivery point too (-1 for any). */
    public Date getNextDeliveryDate(Date date, long customerID, long departmentID, int typeOfMerchandise,
            boolean checkNonBusinessDays, long deliveryPointID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getNextDeliveryDate");
    }

    /** The route stop that serves the customer's delivery point on the date; null when there is none. */
    public RouteStop getRouteStopForCustomer(Date date, long customerID, long deliveryPointID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getRouteStopForCustomer");
    }

    /** As getRouteStopForCustomer, among the routes of the processing plant; routeID 0 for any route. */
    public RouteStop getRouteStopForCustomer(Date date, long customerID, long deliveryPointID, Plant processingPlant,
            long routeID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getRouteStopForCustomer");
    }

    /** The first route stop that serves the customer after the date. */
    public RouteStop getNextRouteStopForCustomer(Date date, long customerID, long departmentID, int typeOfMerchandise,
            boolean checkNonBusinessDays, long deliveryPointID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getNextRouteStopForCustomer");
    }
}

package obvatia.bl.customer;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.delivery.RouteStop;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.dal.customer.IPDCustomerDeliveryScheme;
import obvatia.dal.delivery.IPDRoute;
import obvatia.dal.delivery.IPDRouteStop;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSUtil;

import org.springframework.stereotype.Service;

/**
 * Finds the delivery dates and route stops of customers from their delivery schemes.
 */
@Service
public class DeliverySchemeProcedures {

    /** The days searched for a delivery date. */
    private static final int MAX_DAYS = 366;

    private IPDCustomerDeliveryScheme pdCustomerDeliveryScheme;
    private IPDRouteStop pdRouteStop;
    private IPDRoute pdRoute;

    /** The first delivery date of the customer (department) on or after the date, for the type of merchandise. */
    public Date getNextDeliveryDate(Date date, long customerID, long departmentID, int typeOfMerchandise,
            boolean checkNonBusinessDays) throws ServerArchipelException {
        return getNextDeliveryDate(date, customerID, departmentID, typeOfMerchandise, checkNonBusinessDays, -1);
    }

    /**
     * As getNextDeliveryDate, for the delivery point too (-1 for any); with checkNonBusinessDays a non-business day of
     * the session's plant is skipped. Fails when the customer has no delivery day.
     */
    public Date getNextDeliveryDate(Date date, long customerID, long departmentID, int typeOfMerchandise,
            boolean checkNonBusinessDays, long deliveryPointID) throws ServerArchipelException {
        ArrayList<Integer> days = pdCustomerDeliveryScheme.getDeliveryDays(customerID, departmentID, deliveryPointID, typeOfMerchandise);
        for (int i = 0; i < MAX_DAYS && !days.isEmpty(); i++) {
            Date day = ABSUtil.getDatePlusDays(date, i);
            if (days.contains(ABSUtil.getABSDayOfWeek(day)) && !(checkNonBusinessDays && isNonBusinessDay(day))) {
                return day;
            }
        }
        throw new ServerArchipelException(ABSResourceBundle.getBundle("DeliverySchemeProcedures").getString("msgNoDeliveryDate") + " " + customerID);
    }

    /** The route stop that serves the customer's delivery point on the date; null when there is none. */
    public RouteStop getRouteStopForCustomer(Date date, long customerID, long deliveryPointID) throws ServerArchipelException {
        return pdRouteStop.getRouteStopForCustomer(date, customerID, deliveryPointID, 0, 0);
    }

    /** As getRouteStopForCustomer, among the routes of the processing plant; routeID 0 for any route. */
    public RouteStop getRouteStopForCustomer(Date date, long customerID, long deliveryPointID, Plant processingPlant,
            long routeID) throws ServerArchipelException {
        return pdRouteStop.getRouteStopForCustomer(date, customerID, deliveryPointID, processingPlant == null ? 0 : processingPlant.getID(), routeID);
    }

    /**
     * The route stop that serves the customer on the first of its next delivery dates (from the date on) that has one;
     * null when none of a week of delivery dates has one.
     */
    public RouteStop getNextRouteStopForCustomer(Date date, long customerID, long departmentID, int typeOfMerchandise,
            boolean checkNonBusinessDays, long deliveryPointID) throws ServerArchipelException {
        Date day = date;
        boolean delivered = !pdCustomerDeliveryScheme.getDeliveryDays(customerID, departmentID, deliveryPointID, typeOfMerchandise).isEmpty();
        for (int i = 0; i < 7 && delivered; i++) {
            day = getNextDeliveryDate(day, customerID, departmentID, typeOfMerchandise, checkNonBusinessDays, deliveryPointID);
            RouteStop routeStop = getRouteStopForCustomer(day, customerID, deliveryPointID);
            if (routeStop != null) {
                return routeStop;
            }
            day = ABSUtil.getDatePlusDays(day, 1);
        }
        return null;
    }

    /** Whether the plant of the session does not work on the date. */
    private boolean isNonBusinessDay(Date date) throws ServerArchipelException {
        return pdCustomerDeliveryScheme.isNonBusinessDay(AppServer.getCurrentSession().getCurrentBusinessUnit().getPlant().getID(), date);
    }

    /**
     * Whether the date is a delivery day of the customer for garments or linen (as asked) on which a route stop calls at it
     * and was not moved away, or a stop of the customer was moved in to the date.
     */
    public boolean isCustomerVisitedOrHasMovedInStop(Date date, long customerID, boolean garments, boolean linen) throws ServerArchipelException {
        int day = ABSUtil.getABSDayOfWeek(date);
        boolean scheduled = garments && pdCustomerDeliveryScheme.getDeliveryDays(customerID, -1, -1, 2).contains(day)
                || linen && pdCustomerDeliveryScheme.getDeliveryDays(customerID, -1, -1, 1).contains(day);
        return scheduled && pdRoute.isRouteStopVisited(date, customerID, 0)
                || pdRoute.getNextDateFromMovedInStops(date, date, customerID, -1) != null;
    }
}

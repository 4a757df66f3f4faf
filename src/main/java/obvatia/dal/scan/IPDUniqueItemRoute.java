package obvatia.dal.scan;

import java.sql.Date;

import obvatia.bl.scan.UniqueItemRoute;
import obvatia.exceptions.ServerArchipelException;

/**
 * Determines the routes unique items go out on.
 */
public interface IPDUniqueItemRoute {

    /**
     * The planned delivery (date, route, route stop, last stop) from the date for the customer's delivery point and
     * department in the plant, for items of the type of merchandise.
     */
    UniqueItemRoute determineDeliveryDateRouteClean(long plantID, long customerID, long deliveryPointID, long departmentID,
            int typeOfMerchandise, Date date, long uniqueItemID, long wearerInventoryID, String rewash, boolean checkNonBusinessDays)
            throws ServerArchipelException;
}

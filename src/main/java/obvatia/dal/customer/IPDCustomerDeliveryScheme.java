package obvatia.dal.customer;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.exceptions.ServerArchipelException;

/**
 * Reads the delivery schemes of customers (the days of the week they are delivered) and the non-business days of plants.
 */
public interface IPDCustomerDeliveryScheme {

    /**
     * The days of the week (1 Monday .. 7 Sunday) the customer is delivered with the type of merchandise, for the
     * department (-1: any) and delivery point (0 or less: any); schemes without one serve all.
     */
    ArrayList<Integer> getDeliveryDays(long customerID, long departmentID, long deliveryPointID, int typeOfMerchandise)
            throws ServerArchipelException;

    /** Whether the plant does not work on the date. */
    boolean isNonBusinessDay(long plantID, Date date) throws ServerArchipelException;
}

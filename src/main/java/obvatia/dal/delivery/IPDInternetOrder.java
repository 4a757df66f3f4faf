package obvatia.dal.delivery;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the internet orders and their lines.
 */
public interface IPDInternetOrder {

    ArrayList<InternetOrder> getNotProcessedForDistrPoint(long distributionPointID) throws ServerArchipelException;

    /**
     * The standard amount the standard delivery line gives on the date for the customer's department,
     * starting from the amount of the day.
     */
    int returnStdAmount(long standardDeliveryLineID, Date date, long customerID, long departmentID, int standardDeliveryAmount)
            throws ServerArchipelException;

    void createLine(long internetOrderID, InternetOrderLine line) throws ServerArchipelException;

    /**
     * Moves the distribution point's unprocessed internet order lines of the product and size (the size "*": all sizes)
     * from the old to the new finishing method; gives [number updated, number not updated].
     */
    ArrayList<Integer> changeFinishingMethod(long distributionPointID, long productID, long sizeDefinitionID,
            long oldFinishingMethodID, long newFinishingMethodID, long sizeStarID) throws ServerArchipelException;
}

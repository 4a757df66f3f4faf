package obvatia.dal.garment;

import java.util.ArrayList;

import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the lines of work orders.
 */
public interface IPDWorkOrderLine {

    /**
     * Moves the open work order lines of the delivery point, customer, product and size (or size "*") from one finishing
     * method to the other; the result holds the number of lines changed and the number that could not be.
     */
    ArrayList<Integer> changeFinishingMethod(long distributionPointID, long customerID, long productID, long sizeDefinitionID,
            long oldFinishingMethodID, long newFinishingMethodID, long sizeStarID) throws ServerArchipelException;
}

package obvatia.dal.billing;

import java.util.ArrayList;

import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the lines of the soil tickets.
 */
public interface IPDSoilTicketLine {

    /**
     * Moves the customer's soil ticket lines of the product and size (the size "*": all sizes) from the old to the new
     * finishing method; gives [number updated, number not updated].
     */
    ArrayList<Integer> changeFinishingMethod(long customerID, long productID, long sizeDefinitionID, long oldFinishingMethodID,
            long newFinishingMethodID, long sizeStarID) throws ServerArchipelException;
}

package obvatia.dal.delivery;

import java.util.ArrayList;

import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the variations on the standard deliveries of a distribution point.
 */
public interface IPDDeliveryVariations {

    /**
     * Moves the distribution point's delivery variations of the product and size (the size "*": all sizes) from the old to
     * the new finishing method; gives [number updated, number not updated].
     */
    ArrayList<Integer> changeFinishingMethod(long distributionPointID, long productID, long sizeDefinitionID,
            long oldFinishingMethodID, long newFinishingMethodID, long sizeStarID) throws ServerArchipelException;
}

package obvatia.dal.customer;

import java.util.ArrayList;
import java.util.Map;

import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the products of distribution points.
 */
public interface IPDProductListPerDistributionPoint extends IPersistenceDelegate<ProductListPerDistributionPoint> {

    /** The id of the product, size and finishing method at the distribution point; 0 when there is none. */
    long getPLPDPID(long distributionPointID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException;

    /** The highest count sequence used at the distribution point. */
    int getMaxSequenceForDistributionPoint(long distributionPointID) throws ServerArchipelException;

    /** The product's quantities at the distribution point by size definition id. */
    Map<Long, Long> getProductAllSizesListPerDistributionPoint(long productID, long distributionPointID) throws ServerArchipelException;

    /** Moves the product at the distribution point to the new finishing method and line; the numbers of rows changed and not changed. */
    ArrayList<Integer> changeFinishingMethod(long distributionPointID, long productID, long sizeDefinitionID, long oldFinishingMethodID, long newFinishingMethodID, String newFinishingMethodCode, long sizeStarID, long oldPLPCID, long newPLPCID, long reasonCodeID) throws ServerArchipelException;
}

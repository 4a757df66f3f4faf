package obvatia.dal.customer;

import java.util.ArrayList;
import java.util.Map;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDProductListPerDistributionPoint.
 */
@Repository
public final class PDProductListPerDistributionPoint extends PersistenceDelegate<ProductListPerDistributionPoint> implements IPDProductListPerDistributionPoint {

    @Override
    public ArrayList<Integer> changeFinishingMethod(long distributionPointID, long productID, long sizeDefinitionID, long oldFinishingMethodID, long newFinishingMethodID, String newFinishingMethodCode, long sizeStarID, long oldPLPCID, long newPLPCID, long reasonCodeID) throws ServerArchipelException {
        throw new UnsupportedOperationException("changeFinishingMethod");
    }

    @Override
    public int getMaxSequenceForDistributionPoint(long distributionPointID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getMaxSequenceForDistributionPoint");
    }

    @Override
    public long getPLPDPID(long distributionPointID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getPLPDPID");
    }

    @Override
    public Map<Long, Long> getProductAllSizesListPerDistributionPoint(long productID, long distributionPointID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getProductAllSizesListPerDistributionPoint");
    }
}

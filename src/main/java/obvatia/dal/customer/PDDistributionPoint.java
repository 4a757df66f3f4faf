package obvatia.dal.customer;

import java.util.ArrayList;
import obvatia.bl.customer.DistributionPoint;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDDistributionPoint.
 */
@Repository
public final class PDDistributionPoint extends PersistenceDelegate<DistributionPoint> implements IPDDistributionPoint {

    @Override
    public ArrayList<DistributionPoint> getAllActiveDistrbutionPointsForSelection(long customerID, long minDepID, long maxDepID, long minDepCode, long maxDepCode, long minDipID, long maxDipID, long minDipCode, long maxDipCode) throws ServerArchipelException {
        throw new UnsupportedOperationException("getAllActiveDistrbutionPointsForSelection");
    }

    @Override
    public int getNoDistrPointsPerCustomer(long customerID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getNoDistrPointsPerCustomer");
    }

    @Override
    public void loadDepartmentInfo(DistributionPoint distributionPoint) throws ServerArchipelException {
        throw new UnsupportedOperationException("loadDepartmentInfo");
    }
}

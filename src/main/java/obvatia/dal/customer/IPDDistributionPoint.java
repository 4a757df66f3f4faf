package obvatia.dal.customer;

import java.util.ArrayList;

import obvatia.bl.customer.DistributionPoint;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads the distribution points of customers.
 */
public interface IPDDistributionPoint {

    /** Loads the department of the distribution point. */
    void loadDepartmentInfo(DistributionPoint distributionPoint) throws ServerArchipelException;

    /** The number of distribution points of the customer. */
    int getNoDistrPointsPerCustomer(long customerID) throws ServerArchipelException;

    /** The customer's active distribution points within the ranges of department and distribution point ids and codes (-1 for no bound). */
    ArrayList<DistributionPoint> getAllActiveDistrbutionPointsForSelection(long customerID, long minDepID, long maxDepID, long minDepCode, long maxDepCode, long minDipID, long maxDipID, long minDipCode, long maxDipCode) throws ServerArchipelException;
}

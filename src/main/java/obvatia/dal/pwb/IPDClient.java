package obvatia.dal.pwb;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.DistributionPoint;
import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of Client.
 */
public interface IPDClient {

    DistributionPoint getDipAndCC(long clientID) throws ServerArchipelException;

    CostCenter getDefaultCostCenter(long customerID, long clientID) throws ServerArchipelException;
}

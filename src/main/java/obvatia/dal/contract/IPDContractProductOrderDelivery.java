package obvatia.dal.contract;

import obvatia.bl.contract.ContractProductOrderDelivery;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the ordering and delivery data of contract products.
 */
public interface IPDContractProductOrderDelivery extends IPersistenceDelegate<ContractProductOrderDelivery> {

    int getLogisticCompliancyRuleForContractProduct(long contractProductID) throws ServerArchipelException;

    boolean isContractProductAutomaticSales(long contractProductID) throws ServerArchipelException;
}

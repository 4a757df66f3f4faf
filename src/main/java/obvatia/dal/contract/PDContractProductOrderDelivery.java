package obvatia.dal.contract;

import obvatia.bl.contract.ContractProductOrderDelivery;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDContractProductOrderDelivery.
 */
@Repository
public final class PDContractProductOrderDelivery extends PersistenceDelegate<ContractProductOrderDelivery> implements IPDContractProductOrderDelivery {

    @Override
    public int getLogisticCompliancyRuleForContractProduct(long contractProductID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getLogisticCompliancyRuleForContractProduct");
    }

    @Override
    public boolean isContractProductAutomaticSales(long contractProductID) throws ServerArchipelException {
        throw new UnsupportedOperationException("isContractProductAutomaticSales");
    }
}

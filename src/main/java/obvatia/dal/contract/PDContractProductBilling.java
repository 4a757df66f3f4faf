package obvatia.dal.contract;

import obvatia.bl.contract.ContractProductBilling;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDContractProductBilling.
 */
@Repository
public final class PDContractProductBilling extends PersistenceDelegate<ContractProductBilling> implements IPDContractProductBilling {

    @Override
    public int getBillingCompliancyRuleForContractProduct(long contractProductID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getBillingCompliancyRuleForContractProduct");
    }

    @Override
    public ContractProductBilling getMinimalInfo(long contractProductID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getMinimalInfo");
    }

    @Override
    public int getPricingCompliancyRuleForContractProduct(long contractProductID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getPricingCompliancyRuleForContractProduct");
    }

    @Override
    public void updateCompliancyRuleFromAddBilling(long contractProductID, int compliancyRule) throws ServerArchipelException {
        throw new UnsupportedOperationException("updateCompliancyRuleFromAddBilling");
    }
}

package obvatia.dal.contract;

import obvatia.bl.contract.ContractProductBilling;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the billing data of contract products.
 */
public interface IPDContractProductBilling extends IPersistenceDelegate<ContractProductBilling> {

    /** The billing compliancy rule of the contract product; negative when it has none. */
    int getBillingCompliancyRuleForContractProduct(long contractProductID) throws ServerArchipelException;

    int getPricingCompliancyRuleForContractProduct(long contractProductID) throws ServerArchipelException;

    /** The billing method, price usage and wash charging of the contract product; null when it has no billing data. */
    ContractProductBilling getMinimalInfo(long contractProductID) throws ServerArchipelException;

    void updateCompliancyRuleFromAddBilling(long contractProductID, int compliancyRule) throws ServerArchipelException;
}

package obvatia.dal.contract;

import obvatia.exceptions.ServerArchipelException;

/**
 * Reads the budget-protection data of contract products.
 */
public interface IPDContractProductBgProtection {

    int getBgProtectionCompliancyRuleForContractProduct(long contractProductID) throws ServerArchipelException;
}

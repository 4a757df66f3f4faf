package obvatia.dal.contract;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads the budget protection of contract products (CONTRACTPRODUCTBGPROTECTION).
 */
@Repository
public final class PDContractProductBgProtection extends PersistenceDelegate<PersistentObject> implements IPDContractProductBgProtection {

    /** The compliancy rule; -1 when the contract product has none. */
    @Override
    public int getBgProtectionCompliancyRuleForContractProduct(long contractProductID) throws ServerArchipelException {
        return (int) queryLong("select coalesce(max(COMPLIANCYRULE), -1) from CONTRACTPRODUCTBGPROTECTION where CONTRACTPRODUCT_ID = ?", contractProductID);
    }
}

package obvatia.dal.contract;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDContractProductBgProtection.
 */
@Repository
public final class PDContractProductBgProtection extends PersistenceDelegate<PersistentObject> implements IPDContractProductBgProtection {

    @Override
    public int getBgProtectionCompliancyRuleForContractProduct(long contractProductID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getBgProtectionCompliancyRuleForContractProduct");
    }
}

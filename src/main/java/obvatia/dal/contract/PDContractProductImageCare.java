package obvatia.dal.contract;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDContractProductImageCare.
 */
@Repository
public final class PDContractProductImageCare extends PersistenceDelegate<PersistentObject> implements IPDContractProductImageCare {

    @Override
    public int getImageCareCompliancyRuleForContractProduct(long contractProductID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getImageCareCompliancyRuleForContractProduct");
    }
}

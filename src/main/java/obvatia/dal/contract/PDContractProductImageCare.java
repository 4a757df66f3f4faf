package obvatia.dal.contract;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads the image care of contract products (CONTRACTPRODUCTIMAGECARE).
 */
@Repository
public final class PDContractProductImageCare extends PersistenceDelegate<PersistentObject> implements IPDContractProductImageCare {

    /** The compliancy rule; -1 when the contract product has none. */
    @Override
    public int getImageCareCompliancyRuleForContractProduct(long contractProductID) throws ServerArchipelException {
        return (int) queryLong("select coalesce(max(COMPLIANCYRULE), -1) from CONTRACTPRODUCTIMAGECARE where CONTRACTPRODUCT_ID = ?", contractProductID);
    }
}

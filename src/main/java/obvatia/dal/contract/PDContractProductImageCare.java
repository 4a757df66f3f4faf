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

    /** Whether a released contract product of the product and finishing method (or of all) carries the care of the table. */
    @Override
    public boolean isCareOfProduct(String careTable, long productID, long finishingMethodID) throws ServerArchipelException {
        return queryLong("select count(*) from " + careTable + " I join CONTRACTPRODUCT C on C.CONTRACTPRODUCT_ID = I.CONTRACTPRODUCT_ID where C.PRODUCT_ID = ?"
                + " and coalesce(C.FINISHINGMETHOD_ID, ?) = ? and C.RELEASED = 'Y'", productID, finishingMethodID, finishingMethodID) > 0;
    }
}

package obvatia.dal.contract;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDContractCompliancy.
 */
@Repository
public final class PDContractCompliancy extends PersistenceDelegate<PersistentObject> implements IPDContractCompliancy {

    @Override
    public int getContractCompliancyForContractAttributeName(long contractID, String attributeName) throws ServerArchipelException {
        throw new UnsupportedOperationException("getContractCompliancyForContractAttributeName");
    }
}

package obvatia.dal.contract;

import obvatia.bl.contract.ContractComponentBgProtection;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDContractComponentBgProtection.
 */
@Repository
public final class PDContractComponentBgProtection extends PersistenceDelegate<ContractComponentBgProtection> implements IPDContractComponentBgProtection {

    @Override
    public void remove(long contractID, boolean logNoDataFound) throws ServerArchipelException {
        throw new UnsupportedOperationException("remove");
    }
}

package obvatia.dal.contract;

import obvatia.bl.contract.ContractComponentMisc;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDContractComponentMisc.
 */
@Repository
public final class PDContractComponentMisc extends PersistenceDelegate<ContractComponentMisc> implements IPDContractComponentMisc {

    @Override
    public void remove(long contractID, boolean logNoDataFound) throws ServerArchipelException {
        throw new UnsupportedOperationException("remove");
    }
}

package obvatia.dal.contract;

import obvatia.bl.contract.ContractComponentBilling;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDContractComponentBilling.
 */
@Repository
public final class PDContractComponentBilling extends PersistenceDelegate<ContractComponentBilling> implements IPDContractComponentBilling {

    @Override
    public void remove(long contractID, boolean logNoDataFound) throws ServerArchipelException {
        throw new UnsupportedOperationException("remove");
    }
}

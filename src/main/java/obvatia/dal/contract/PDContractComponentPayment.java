package obvatia.dal.contract;

import obvatia.bl.contract.ContractComponentPayment;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDContractComponentPayment.
 */
@Repository
public final class PDContractComponentPayment extends PersistenceDelegate<ContractComponentPayment> implements IPDContractComponentPayment {

    @Override
    public void remove(long contractID, boolean logNoDataFound) throws ServerArchipelException {
        throw new UnsupportedOperationException("remove");
    }
}

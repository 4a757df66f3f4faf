package obvatia.dal.contract;

import obvatia.bl.contract.ContractComponentGrmCharges;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDContractComponentGrmCharges.
 */
@Repository
public final class PDContractComponentGrmCharges extends PersistenceDelegate<ContractComponentGrmCharges> implements IPDContractComponentGrmCharges {

    @Override
    public void loadInfo(ContractComponentGrmCharges obj, boolean loadBudgetProtection) throws ServerArchipelException {
        throw new UnsupportedOperationException("loadInfo");
    }

    @Override
    public void remove(long contractID, boolean logNoDataFound) throws ServerArchipelException {
        throw new UnsupportedOperationException("remove");
    }
}

package obvatia.dal.contract;

import obvatia.bl.contract.ContractComponentGrmCharges;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the garment-management charges components of contracts.
 */
public interface IPDContractComponentGrmCharges extends IPersistenceDelegate<ContractComponentGrmCharges> {

    /** Loads the component, with its budget-protection component when asked. */
    void loadInfo(ContractComponentGrmCharges obj, boolean loadBudgetProtection) throws ServerArchipelException;

    /** Removes the component of the contract. */
    void remove(long contractID, boolean logNoDataFound) throws ServerArchipelException;
}

package obvatia.dal.contract;

import obvatia.bl.contract.ContractComponentBgProtection;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the budget-protection components of contracts.
 */
public interface IPDContractComponentBgProtection extends IPersistenceDelegate<ContractComponentBgProtection> {

    /** Removes the component of the contract. */
    void remove(long contractID, boolean logNoDataFound) throws ServerArchipelException;
}

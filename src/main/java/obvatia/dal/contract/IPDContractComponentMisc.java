package obvatia.dal.contract;

import obvatia.bl.contract.ContractComponentMisc;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the miscellaneous components of contracts.
 */
public interface IPDContractComponentMisc extends IPersistenceDelegate<ContractComponentMisc> {

    /** Removes the component of the contract. */
    void remove(long contractID, boolean logNoDataFound) throws ServerArchipelException;
}

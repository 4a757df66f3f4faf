package obvatia.dal.contract;

import obvatia.bl.contract.ContractComponentBilling;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the billing components of contracts.
 */
public interface IPDContractComponentBilling extends IPersistenceDelegate<ContractComponentBilling> {

    /** Removes the component of the contract. */
    void remove(long contractID, boolean logNoDataFound) throws ServerArchipelException;
}

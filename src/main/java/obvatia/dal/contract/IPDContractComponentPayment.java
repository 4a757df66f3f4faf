package obvatia.dal.contract;

import obvatia.bl.contract.ContractComponentPayment;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the payment components of contracts.
 */
public interface IPDContractComponentPayment extends IPersistenceDelegate<ContractComponentPayment> {

    /** Removes the component of the contract. */
    void remove(long contractID, boolean logNoDataFound) throws ServerArchipelException;
}

package obvatia.dal.contract;

import obvatia.bl.contract.ContractComponentGrmSettings;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the garment-management settings of contracts.
 */
public interface IPDContractComponentGrmSettings extends IPersistenceDelegate<ContractComponentGrmSettings> {

    /** The name-label layout of the contract's settings; 0 when it has none. */
    long existsNameLabelLayout(long contractID) throws ServerArchipelException;

    /** Removes the settings of the contract; NoDataFoundException, logged only when asked, when it has none. */
    void remove(long contractID, boolean logNoDataFound) throws ServerArchipelException;
}

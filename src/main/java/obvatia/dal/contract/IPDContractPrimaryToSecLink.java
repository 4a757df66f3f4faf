package obvatia.dal.contract;

import java.util.ArrayList;

import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractPrimaryToSecLink;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the links of secondary contracts to their primary contracts.
 */
public interface IPDContractPrimaryToSecLink extends IPersistenceDelegate<ContractPrimaryToSecLink> {

    ArrayList<Long> getAllSecondaryContracts(long primaryContractID) throws ServerArchipelException;

    /** The primary contract of the secondary one; null when it has none. */
    Contract getPrimaryContract(long secondaryContractID) throws ServerArchipelException;
}

package obvatia.dal.contract;

import obvatia.bl.contract.ContractAmendment;
import obvatia.dal.IPersistenceDelegate;

/**
 * Reads and writes the amendments of contracts.
 */
public interface IPDContractAmendment extends IPersistenceDelegate<ContractAmendment> {
}

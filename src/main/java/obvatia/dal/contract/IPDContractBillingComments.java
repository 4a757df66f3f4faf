/*
 * Declares reads of a contract's billing comments, either all of them or the one of a given type,
 * on top of the generic persistence calls.
 */
package obvatia.dal.contract;

import java.util.ArrayList;

import obvatia.bl.contract.ContractBillingComments;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the billing comments of contracts.
 */
public interface IPDContractBillingComments extends IPersistenceDelegate<ContractBillingComments> {

    ArrayList<ContractBillingComments> getContractBillingCommentsForContractID(long contractID) throws ServerArchipelException;

    /**
     * Takes the contract id together with the type, so it returns a single object and not a list.
     */
    ContractBillingComments getContractBillingCommentsForIDAndType(long contractID, int type) throws ServerArchipelException;
}

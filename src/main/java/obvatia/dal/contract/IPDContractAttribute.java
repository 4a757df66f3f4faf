package obvatia.dal.contract;

import java.util.List;

import obvatia.bl.contract.ContractAttribute;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads the attributes contracts are checked on.
 */
public interface IPDContractAttribute extends IPersistenceDelegate<ContractAttribute> {

    /** The names of the pricing group attributes chosen for the contract. */
    List<String> getContractAttributesForPricing(long contractID) throws ServerArchipelException;
}

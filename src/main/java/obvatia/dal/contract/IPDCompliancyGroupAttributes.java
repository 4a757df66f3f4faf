package obvatia.dal.contract;

import java.util.HashMap;

import obvatia.bl.contract.CompliancyGroupAttributes;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.contract.DTOCompliancyProductAttributes;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the contract attributes chosen per compliancy group.
 */
public interface IPDCompliancyGroupAttributes extends IPersistenceDelegate<CompliancyGroupAttributes> {

    /** Per group number, the contract's compliancy rule and attributes of the group. */
    HashMap<Integer, DTOCompliancyProductAttributes> loadCompliancyAttributesForContract(long contractID) throws ServerArchipelException;
}

package obvatia.dal.contract;

import obvatia.exceptions.ServerArchipelException;

/**
 * Reads the compliancy rules of contracts.
 */
public interface IPDContractCompliancy {

    /** The compliancy rule of the contract for the attribute. */
    int getContractCompliancyForContractAttributeName(long contractID, String attributeName) throws ServerArchipelException;
}

package obvatia.dal.contract;

import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractProductMiscellaneous;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the miscellaneous data of contract products.
 */
public interface IPDContractProductMiscellaneous {

    /** The sales employee of the contract product. */
    ContractProductMiscellaneous getMinimalInfo(long contractProductID) throws ServerArchipelException;

    int getMiscellaneousCompliancyRuleForContractProduct(long contractProductID) throws ServerArchipelException;

    void updateContractProductsMiscForTerminatedContract(Contract contract, long terminationDate, long lostReasonCodeID, long lostCompetitorID) throws ServerArchipelException;
}

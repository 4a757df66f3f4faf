package obvatia.dal.contract;

import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractProductMiscellaneous;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDContractProductMiscellaneous.
 */
@Repository
public final class PDContractProductMiscellaneous extends PersistenceDelegate<ContractProductMiscellaneous> implements IPDContractProductMiscellaneous {

    @Override
    public ContractProductMiscellaneous getMinimalInfo(long contractProductID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getMinimalInfo");
    }

    @Override
    public int getMiscellaneousCompliancyRuleForContractProduct(long contractProductID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getMiscellaneousCompliancyRuleForContractProduct");
    }

    @Override
    public void updateContractProductsMiscForTerminatedContract(Contract contract, long terminationDate, long lostReasonCodeID, long lostCompetitorID) throws ServerArchipelException {
        throw new UnsupportedOperationException("updateContractProductsMiscForTerminatedContract");
    }
}

package obvatia.dal.contract;

import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractDTO;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDContract.
 */
@Repository
public final class PDContract extends PersistenceDelegate<Contract> implements IPDContract {

    @Override
    public void endContractAmendments(Contract contract) throws ServerArchipelException {
        throw new UnsupportedOperationException("endContractAmendments");
    }

    @Override
    public void endContractCustomers(Contract contract) throws ServerArchipelException {
        throw new UnsupportedOperationException("endContractCustomers");
    }

    @Override
    public void endContractPriceList(Contract contract) throws ServerArchipelException {
        throw new UnsupportedOperationException("endContractPriceList");
    }

    @Override
    public void endPriceListPerCustomers(Contract contract) throws ServerArchipelException {
        throw new UnsupportedOperationException("endPriceListPerCustomers");
    }

    @Override
    public int getContractCategory(long contractID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getContractCategory");
    }

    @Override
    public ContractDTO getContractMinimalInfo(long contractID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getContractMinimalInfo");
    }

    @Override
    public int getPurchaseOrderTypeForCustomer(long customerID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getPurchaseOrderTypeForCustomer");
    }

    @Override
    public void updateExtendedContract(long contractID, long startDate, int duration, long endDate, long renegotiatedDate) throws ServerArchipelException {
        throw new UnsupportedOperationException("updateExtendedContract");
    }

    @Override
    public void updateGeneralPriceListWhenContractPriceListEnded(Contract contract) throws ServerArchipelException {
        throw new UnsupportedOperationException("updateGeneralPriceListWhenContractPriceListEnded");
    }

    @Override
    public void updateTerminatedContract(long contractID, long startDate, long lostReasonCodeID, long lostCompetitorID, long terminationDate) throws ServerArchipelException {
        throw new UnsupportedOperationException("updateTerminatedContract");
    }
}

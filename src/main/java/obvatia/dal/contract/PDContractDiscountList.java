package obvatia.dal.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.contract.Contract;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDContractDiscountList.
 */
@Repository
public final class PDContractDiscountList extends PersistenceDelegate<PersistentObject> implements IPDContractDiscountList {

    @Override
    public boolean hasCustomerDiscountForRent(long contractID, long customerID) throws ServerArchipelException {
        throw new UnsupportedOperationException("hasCustomerDiscountForRent");
    }

    @Override
    public boolean hasCustomerDiscountForWash(long contractID, long customerID) throws ServerArchipelException {
        throw new UnsupportedOperationException("hasCustomerDiscountForWash");
    }

    @Override
    public void updateContractDiscountListsForExtendedContract(Contract contract, long contractEndDate, long newEndDate) throws ServerArchipelException {
        throw new UnsupportedOperationException("updateContractDiscountListsForExtendedContract");
    }

    @Override
    public void updateContractDiscountListsForTerminatedContract(Contract contract, long terminationDate) throws ServerArchipelException {
        throw new UnsupportedOperationException("updateContractDiscountListsForTerminatedContract");
    }
}

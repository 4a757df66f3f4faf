package obvatia.dal.contract;

import obvatia.bl.contract.ContractPOCustomer;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDContractPOCustomer.
 */
@Repository
public final class PDContractPOCustomer extends PersistenceDelegate<ContractPOCustomer> implements IPDContractPOCustomer {

    @Override
    public void removeContractPOCustomer(long contractPurchaseOrderID, long contractCustomerID) throws ServerArchipelException {
        throw new UnsupportedOperationException("removeContractPOCustomer");
    }
}

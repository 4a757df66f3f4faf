package obvatia.dal.contract;

import obvatia.bl.contract.ContractPOCustomer;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the customers of contract purchase orders.
 */
public interface IPDContractPOCustomer extends IPersistenceDelegate<ContractPOCustomer> {

    void removeContractPOCustomer(long contractPurchaseOrderID, long contractCustomerID) throws ServerArchipelException;
}

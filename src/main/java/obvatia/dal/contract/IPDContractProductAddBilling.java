package obvatia.dal.contract;

import obvatia.bl.contract.ContractProductAddBilling;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the additional billing data of contract products.
 */
public interface IPDContractProductAddBilling extends IPersistenceDelegate<ContractProductAddBilling> {

    void load(ContractProductAddBilling obj, boolean logNoDataFound) throws ServerArchipelException;

    /** Stores the data; NoDataFoundException when the contract product has none yet. */
    void storeInfo(ContractProductAddBilling obj) throws ServerArchipelException;

    boolean existsResidualValueScheme(long contractProductID) throws ServerArchipelException;
}

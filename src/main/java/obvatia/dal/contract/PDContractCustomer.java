package obvatia.dal.contract;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractCustomer;
import obvatia.bl.customer.Customer;
import obvatia.dal.PersistenceDelegate;
import obvatia.dto.contract.DTOCustomerContractCompliancy;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDContractCustomer.
 */
@Repository
public final class PDContractCustomer extends PersistenceDelegate<ContractCustomer> implements IPDContractCustomer {

    @Override
    public ArrayList<ContractCustomer> getAvailableCustomersForAddingToPrimaryContract(long contractID, long currencyID, long nationalAccountID, long chainID, String customerName, long customerNumber) throws ServerArchipelException {
        throw new UnsupportedOperationException("getAvailableCustomersForAddingToPrimaryContract");
    }

    @Override
    public ArrayList<ContractCustomer> getAvailableCustomersForAddingToSecondaryContract(long contractID, long currencyID, long nationalAccountID, long chainID, String customerName, long customerNumber) throws ServerArchipelException {
        throw new UnsupportedOperationException("getAvailableCustomersForAddingToSecondaryContract");
    }

    @Override
    public List<DTOCustomerContractCompliancy> getCustomerBillingCompliancyForContractProduct(long contractProductID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getCustomerBillingCompliancyForContractProduct");
    }

    @Override
    public ArrayList<Contract> setContractsCustomerMasterAcc(ProxyCallbackProgressListener proxyPL, Customer customer, Date inactiveDate) throws ServerArchipelException {
        throw new UnsupportedOperationException("setContractsCustomerMasterAcc");
    }

    @Override
    public void updateContractCustomersForExtendedContract(long contractID, long contractEndDate, long newEndDate) throws ServerArchipelException {
        throw new UnsupportedOperationException("updateContractCustomersForExtendedContract");
    }

    @Override
    public void updateContractCustomersForTerminatedContract(long contractID, long terminationDate) throws ServerArchipelException {
        throw new UnsupportedOperationException("updateContractCustomersForTerminatedContract");
    }
}

/*
 * Declares the calls on the customers attached to contracts: searches for customers that can be
 * added to a primary or a secondary contract, customer compliancy for one contract product, and
 * the updates that follow a contract's termination or extension or a customer becoming inactive.
 */
package obvatia.dal.contract;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractCustomer;
import obvatia.bl.customer.Customer;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.contract.DTOCustomerContractCompliancy;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;

/**
 * Reads and writes the customers of contracts.
 */
public interface IPDContractCustomer extends IPersistenceDelegate<ContractCustomer> {

    /**
     * Filters by contract, currency, national account, chain, customer name and customer number,
     * the same parameters as the secondary-contract search.
     */
    ArrayList<ContractCustomer> getAvailableCustomersForAddingToPrimaryContract(long contractID, long currencyID, long nationalAccountID, long chainID, String customerName, long customerNumber) throws ServerArchipelException;

    ArrayList<ContractCustomer> getAvailableCustomersForAddingToSecondaryContract(long contractID, long currencyID, long nationalAccountID, long chainID, String customerName, long customerNumber) throws ServerArchipelException;

    List<DTOCustomerContractCompliancy> getCustomerBillingCompliancyForContractProduct(long contractProductID) throws ServerArchipelException;

    /** Ends the contract customers of the customer's master account; gives the contracts concerned. */
    ArrayList<Contract> setContractsCustomerMasterAcc(ProxyCallbackProgressListener proxyPL, Customer customer, Date inactiveDate) throws ServerArchipelException;

    /**
     * The termination date is in epoch milliseconds, as in IPDContract's termination call.
     */
    void updateContractCustomersForTerminatedContract(long contractID, long terminationDate) throws ServerArchipelException;

    /**
     * Takes both the current contract end date and the new end date, in epoch milliseconds like
     * the other contract calls.
     */
    void updateContractCustomersForExtendedContract(long contractID, long contractEndDate, long newEndDate) throws ServerArchipelException;
}

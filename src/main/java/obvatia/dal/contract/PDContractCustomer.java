/*
 * Runs queries and bulk updates on CONTRACTCUSTOMER, which links customers to contracts with start
 * and end dates. The two available-customer lookups share CUSTOMER_FILTER and the parameter array
 * built by filterParams. readAvailable turns each of their rows into a contract customer holding a
 * partly filled customer. The remaining methods end an inactive customer's links, or move link end
 * dates when a contract is extended or terminated, stamping the current system user.
 */
package obvatia.dal.contract;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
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
 * Reads, ends and removes the customers of contracts.
 */
@Repository
public final class PDContractCustomer extends PersistenceDelegate<ContractCustomer> implements IPDContractCustomer {

    /**
     * Only the single-row delete by CONTRACTCUSTOMER_ID is configured here.
     */
    public PDContractCustomer() {
        REMOVE = " delete from CONTRACTCUSTOMER where CONTRACTCUSTOMER_ID = ? ";
    }

    /** The customer filters of the available customers; a filter of 0 (or no name) holds for every customer. */
    private static final String CUSTOMER_FILTER = " (? <= 0 or CU.CURRENCY_ID = ?) and (? <= 0 or CU.NATIONALACCOUNT_ID = ?) and (? <= 0 or CU.CHAIN_ID = ?) "
            + " and (? is null or upper(CU.NAME) like upper(?)) and (? <= 0 or CU.CUSTOMERNUMBER = ?) "
            + " and (CU.DATEINACTIVE is null or CU.DATEINACTIVE > CURRENT_DATE) "
            + " and not exists (select 1 from CONTRACTCUSTOMER ON_C where ON_C.CONTRACT_ID = ? and ON_C.CUSTOMER_ID = CU.CUSTOMER_ID and ON_C.ENDDATE >= CURRENT_DATE) "
            + " order by CU.NAME, CU.CUSTOMERNUMBER ";

    /** The active customers that meet the filters and are not on the primary contract yet. */
    @Override
    public ArrayList<ContractCustomer> getAvailableCustomersForAddingToPrimaryContract(long contractID, long currencyID, long nationalAccountID, long chainID, String customerName, long customerNumber) throws ServerArchipelException {
        // The leading 0 fills the contract-customer id, because a customer taken straight from
        // CUSTOMER has no link yet. All eleven parameters come from filterParams; the last one is
        // the contract whose current customers are excluded.
        return query(" select 0, CU.CUSTOMER_ID, CU.CUSTOMERNUMBER, CU.NAME from CUSTOMER CU where " + CUSTOMER_FILTER, PDContractCustomer::readAvailable,
                filterParams(contractID, currencyID, nationalAccountID, chainID, customerName, customerNumber));
    }

    /** The customers on the secondary contract's primary contract (with their contract customer there) that meet the filters and are not on it yet. */
    @Override
    public ArrayList<ContractCustomer> getAvailableCustomersForAddingToSecondaryContract(long contractID, long currencyID, long nationalAccountID, long chainID, String customerName, long customerNumber) throws ServerArchipelException {
        // The secondary contract's id is needed twice. It goes first for L.SECONDARYCONTRACT_ID,
        // which precedes the filter in the SQL, and again as the filter's last value. So an
        // 11-value filter array grows to 12 with the id in front.
        Object[] params = filterParams(contractID, currencyID, nationalAccountID, chainID, customerName, customerNumber);
        Object[] all = new Object[params.length + 1];
        all[0] = contractID;
        System.arraycopy(params, 0, all, 1, params.length);
        // Here the first column is the primary contract's CONTRACTCUSTOMER_ID, so each result
        // points at the link the customer already has there. Only links ending today or later
        // count.
        return query(" select PCC.CONTRACTCUSTOMER_ID, CU.CUSTOMER_ID, CU.CUSTOMERNUMBER, CU.NAME from CONTRACTPRIMARYTOSECLINK L "
                + " join CONTRACTCUSTOMER PCC on PCC.CONTRACT_ID = L.PRIMARYCONTRACT_ID and PCC.ENDDATE >= CURRENT_DATE "
                + " join CUSTOMER CU on CU.CUSTOMER_ID = PCC.CUSTOMER_ID where L.SECONDARYCONTRACT_ID = ? and " + CUSTOMER_FILTER,
                PDContractCustomer::readAvailable, all);
    }

    /**
     * Each filter value is bound twice because the SQL first tests it and then compares with it.
     * For example, currencyID 0 makes "? <= 0" true and lets every currency through.
     */
    private static Object[] filterParams(long contractID, long currencyID, long nationalAccountID, long chainID, String customerName, long customerNumber) {
        // A null or empty name becomes null, which the "is null" test treats as no filter. Any
        // other name is wrapped for a case-insensitive contains match, so "ab" becomes "%ab%".
        String name = customerName == null || customerName.isEmpty() ? null : "%" + customerName + "%";
        return new Object[] {currencyID, currencyID, nationalAccountID, nationalAccountID, chainID, chainID, name, name, customerNumber, customerNumber, contractID};
    }

    /**
     * Only the customer's id, number and name are set here.
     */
    private static ContractCustomer readAvailable(ResultSet rs) throws SQLException {
        ContractCustomer contractCustomer = new ContractCustomer(rs.getLong(1));
        Customer customer = new Customer(rs.getLong(2));
        customer.setNumber(rs.getLong(3));
        customer.setName(rs.getString(4));
        contractCustomer.setCustomer(customer);
        return contractCustomer;
    }

    /** The customers on the contract of the contract product today, in customer order. */
    @Override
    public List<DTOCustomerContractCompliancy> getCustomerBillingCompliancyForContractProduct(long contractProductID) throws ServerArchipelException {
        // distinct leaves one row per customer, even when it has several links to the contract
        // valid today. Each DTO holds only the customer id.
        return query(" select distinct CC.CUSTOMER_ID from CONTRACTPRODUCT CP join CONTRACTCUSTOMER CC on CC.CONTRACT_ID = CP.CONTRACT_ID "
                + " where CP.CONTRACTPRODUCT_ID = ? and CURRENT_DATE between CC.STARTDATE and CC.ENDDATE order by CC.CUSTOMER_ID ", rs -> {
                    DTOCustomerContractCompliancy dto = new DTOCustomerContractCompliancy();
                    dto.setID(rs.getLong(1));
                    return dto;
                }, contractProductID);
    }

    @Override
    public ArrayList<Contract> setContractsCustomerMasterAcc(ProxyCallbackProgressListener proxyPL, Customer customer, Date inactiveDate) throws ServerArchipelException {
        // the customer is the master account its contracts are made with
        String where = " where CC.CUSTOMER_ID = ? and CC.ENDDATE > ? ";
        // The contracts are read before the update because both use the same where clause. After
        // the update no link ends after the inactive date, so a later read would find none.
        ArrayList<Contract> contracts = query(" select distinct C.CONTRACT_ID, C.CODE, C.DESCRIPTION, C.SIGNDATE, C.STARTDATE "
                + " from CONTRACT C join CONTRACTCUSTOMER CC on CC.CONTRACT_ID = C.CONTRACT_ID " + where + " order by C.CODE ", rs -> {
                    Contract contract = new Contract(rs.getLong(1));
                    contract.setCode(rs.getString(2));
                    contract.setDescription(rs.getString(3));
                    contract.setSignDate(rs.getDate(4));
                    contract.setStartDate(rs.getDate(5));
                    return contract;
                }, customer.getID(), inactiveDate);
        // The matching links now end on the inactive date. For example, a link ending at the
        // maximum date with inactive date D ends at D afterwards; links ending on or before D are
        // untouched.
        update(" update CONTRACTCUSTOMER CC set ENDDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? " + where,
                inactiveDate, getSysUserID(), new Timestamp(System.currentTimeMillis()), customer.getID(), inactiveDate);
        // The message gives the number of contracts found, a text from the resource bundle and the
        // inactive date.
        proxyPL.setMessage(contracts.size() + " " + getResourceBundle().getString("msgContractsCustomerInactive") + " " + inactiveDate);
        return contracts;
    }

    /** The contract customers that ended with the contract end on the new end date. */
    @Override
    public void updateContractCustomersForExtendedContract(long contractID, long contractEndDate, long newEndDate) throws ServerArchipelException {
        // Only links whose end equals the old contract end move. With old end E and new end N, a
        // link ending at E gets N, while one ending earlier keeps its date. The longs are
        // milliseconds for java.sql.Date.
        update(" update CONTRACTCUSTOMER set ENDDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = CURRENT_TIMESTAMP where CONTRACT_ID = ? and ENDDATE = ? ",
                new Date(newEndDate), getSysUserID(), contractID, new Date(contractEndDate));
    }

    /** The contract customers that end after the termination date end on it. */
    @Override
    public void updateContractCustomersForTerminatedContract(long contractID, long terminationDate) throws ServerArchipelException {
        // Links ending after the termination date T are cut back to T, while those ending at T or
        // earlier are unchanged. A NULL end date does not satisfy "ENDDATE > ?", so such links are
        // left as they are.
        update(" update CONTRACTCUSTOMER set ENDDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = CURRENT_TIMESTAMP where CONTRACT_ID = ? and ENDDATE > ? ",
                new Date(terminationDate), getSysUserID(), contractID, new Date(terminationDate));
    }
}

/*
 * Maps CONTRACTPRODUCTBILLING rows, keyed by contract product, to ContractProductBilling objects.
 * LOAD begins with the MINIMAL columns, so readMinimal reads columns 1 to 4 both for a full load
 * and for getMinimalInfo, and loadInfo continues from column 5. store binds STORE by a running
 * index. No CREATE is set, so rows are only read and updated here. The three compliancy-rule
 * getters use max with coalesce to give -1 when there is no value.
 */
package obvatia.dal.contract;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import obvatia.bl.contract.ContractProductBilling;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes the billing data of contract products (CONTRACTPRODUCTBILLING), keyed by the contract product;
 * a billing method not set reads as -1.
 */
@Repository
public final class PDContractProductBilling extends PersistenceDelegate<ContractProductBilling> implements IPDContractProductBilling {

    /**
     * These four columns must stay first in LOAD, because loadInfo reads from index 5 after
     * readMinimal. coalesce makes a NULL billing method -1, where getInt would give 0.
     */
    private static final String MINIMAL = " select CONTRACTPRODUCT_ID, coalesce(BILLINGMETHOD, -1), PRICEUSAGE, CHARGEWASHESONLYFORCOG";

    public PDContractProductBilling() {
        // The columns after MINIMAL take indexes 5 to 10 in this order, matching the reads in
        // loadInfo.
        LOAD = MINIMAL + ", INVENTORYBILLINGTYPE, CHANGESPERWEEK, RENTPRICEPERFREQUENCY, INVOICEFREQRELATEDRENTPRICE, SYSTEMUSER_ID, TIMESTAMP"
                + " from CONTRACTPRODUCTBILLING where CONTRACTPRODUCT_ID = ? ";
        STORE = " update CONTRACTPRODUCTBILLING set BILLINGMETHOD = ?, PRICEUSAGE = ?, CHARGEWASHESONLYFORCOG = ?, INVENTORYBILLINGTYPE = ?,"
                + " CHANGESPERWEEK = ?, RENTPRICEPERFREQUENCY = ?, INVOICEFREQRELATEDRENTPRICE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACTPRODUCT_ID = ? ";
    }

    @Override
    protected void loadInfo(ResultSet rs, ContractProductBilling cpb) throws SQLException {
        readMinimal(rs, cpb);
        cpb.setInventoryBillingType(rs.getInt(5));
        // The flags are stored as "Y" or "N"; any other value, including NULL, reads as false.
        cpb.setChangesPerWeek("Y".equals(rs.getString(6)));
        cpb.setRentPricePerFrequency("Y".equals(rs.getString(7)));
        cpb.setInvoiceFreqRelatedRentPrice("Y".equals(rs.getString(8)));
        cpb.setSystemUserID(rs.getLong(9));
        cpb.setTimestamp(rs.getTimestamp(10));
    }

    private static ContractProductBilling readMinimal(ResultSet rs, ContractProductBilling cpb) throws SQLException {
        // The id is read from the row, which is the same contract product id that LOAD was given.
        cpb.setID(rs.getLong(1));
        cpb.setBillingMethod(rs.getInt(2));
        cpb.setPriceUsage(rs.getInt(3));
        cpb.setChargeWashesOnlyForCOG(rs.getInt(4));
        return cpb;
    }

    @Override
    public void store(PreparedStatement stmt, ContractProductBilling cpb, long sysUserID) throws SQLException {
        // index counts from 1 in the order of STORE's placeholders, for example BILLINGMETHOD is
        // 1, the user 8, the timestamp 9 and CONTRACTPRODUCT_ID 10, so a new column must be added
        // at the same position in both.
        int index = 1;
        stmt.setInt(index++, cpb.getBillingMethod());
        stmt.setInt(index++, cpb.getPriceUsage());
        stmt.setInt(index++, cpb.getChargeWashesOnlyForCOG());
        stmt.setInt(index++, cpb.getInventoryBillingType());
        // true is stored as "Y" and false as "N", the form loadInfo reads back.
        stmt.setString(index++, cpb.isChangesPerWeek() ? "Y" : "N");
        stmt.setString(index++, cpb.isRentPricePerFrequency() ? "Y" : "N");
        stmt.setString(index++, cpb.isInvoiceFreqRelatedRentPrice() ? "Y" : "N");
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(index++, cpb.getID());
        // Zero rows updated means the contract product has no billing row, which is reported with
        // vendor code NO_DATA_FOUND.
        if (stmt.executeUpdate() == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
    }

    /** The billing compliancy rule (also that of the additional billing); -1 when the contract product has none. */
    @Override
    public int getBillingCompliancyRuleForContractProduct(long contractProductID) throws ServerArchipelException {
        // With no row or a NULL rule, max yields NULL and coalesce turns it into -1.
        return (int) queryLong("select coalesce(max(BILLINGCOMPLIANCYRULE), -1) from CONTRACTPRODUCTBILLING where CONTRACTPRODUCT_ID = ?", contractProductID);
    }

    @Override
    public ContractProductBilling getMinimalInfo(long contractProductID) throws ServerArchipelException {
        // Only the id, billing method, price usage and the washes flag are set; every other field
        // keeps its default.
        return queryOne(MINIMAL + " from CONTRACTPRODUCTBILLING where CONTRACTPRODUCT_ID = ?", rs -> readMinimal(rs, new ContractProductBilling()), contractProductID);
    }

    /** The pricing compliancy rule; -1 when the contract product has none. */
    @Override
    public int getPricingCompliancyRuleForContractProduct(long contractProductID) throws ServerArchipelException {
        // With no row or a NULL rule, max yields NULL and coalesce turns it into -1.
        return (int) queryLong("select coalesce(max(PRICINGCOMPLIANCYRULE), -1) from CONTRACTPRODUCTBILLING where CONTRACTPRODUCT_ID = ?", contractProductID);
    }

    /** Sets the billing compliancy rule of the contract product's billing data to that of its additional billing. */
    @Override
    public void updateCompliancyRuleFromAddBilling(long contractProductID, int compliancyRule) throws ServerArchipelException {
        // The update count is not checked, so a contract product without a billing row is left as
        // it is, with no exception.
        update("update CONTRACTPRODUCTBILLING set BILLINGCOMPLIANCYRULE = ? where CONTRACTPRODUCT_ID = ?", compliancyRule, contractProductID);
    }
}

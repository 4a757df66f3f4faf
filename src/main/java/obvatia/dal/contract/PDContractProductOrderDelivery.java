/*
 * Loads and updates one CONTRACTPRODUCTORDERDELIVERY row per contract product and answers two
 * single-value lookups on the same table. The constructor fills the inherited LOAD and STORE
 * statements. loadInfo and store bind and read their placeholders and columns by position, so any
 * change to a statement needs a matching change in those methods. The two lookups go through the
 * inherited queryLong helper with the contract product id as their only parameter.
 */
package obvatia.dal.contract;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import obvatia.bl.contract.ContractProductOrderDelivery;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads the ordering and delivery data of contract products (CONTRACTPRODUCTORDERDELIVERY).
 */
@Repository
public final class PDContractProductOrderDelivery extends PersistenceDelegate<ContractProductOrderDelivery> implements IPDContractProductOrderDelivery {

    public PDContractProductOrderDelivery() {
        // STORE binds the contract product id last, as the fourth parameter, while LOAD takes it
        // as the only one.
        LOAD = " select ALLOWRETURNTOSTOCK, SYSTEMUSER_ID, TIMESTAMP from CONTRACTPRODUCTORDERDELIVERY where CONTRACTPRODUCT_ID = ? ";
        STORE = " update CONTRACTPRODUCTORDERDELIVERY set ALLOWRETURNTOSTOCK = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACTPRODUCT_ID = ? ";
    }

    @Override
    public void store(PreparedStatement stmt, ContractProductOrderDelivery cpod, long sysUserID) throws SQLException {
        stmt.setInt(1, cpod.getAllowReturnToStock());
        stmt.setLong(2, sysUserID);
        stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(4, cpod.getID());
        // An update that matches no row raises an SQLException carrying NO_DATA_FOUND as its
        // vendor code. Without this check, storing a contract product that has no row here would
        // change nothing and report nothing, because store never inserts.
        if (stmt.executeUpdate() == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
    }

    /** Reads the data of the contract product; one that has none keeps its defaults, so that its release can be judged. */
    @Override
    public void loadInfo(PreparedStatement stmt, ContractProductOrderDelivery cpod) throws SQLException {
        stmt.setLong(1, cpod.getID());
        try (ResultSet rs = stmt.executeQuery()) {
            if (rs.next()) {
                cpod.setAllowReturnToStock(rs.getInt(1));
                cpod.setSystemUserID(rs.getLong(2));
                cpod.setTimestamp(rs.getTimestamp(3));
            }
        }
    }

    /** The compliancy rule; -1 when the contract product has none. */
    @Override
    public int getLogisticCompliancyRuleForContractProduct(long contractProductID) throws ServerArchipelException {
        // max over no rows yields NULL, which coalesce turns into -1; with one row it is simply
        // that row's rule.
        return (int) queryLong("select coalesce(max(COMPLIANCYRULE), -1) from CONTRACTPRODUCTORDERDELIVERY where CONTRACTPRODUCT_ID = ?", contractProductID);
    }

    @Override
    public boolean isContractProductAutomaticSales(long contractProductID) throws ServerArchipelException {
        // Only the exact value 'Y' counts; a row with 'N' or NULL gives count 0 and so false.
        return queryLong("select count(*) from CONTRACTPRODUCTORDERDELIVERY where CONTRACTPRODUCT_ID = ? and AUTOMATICSALES = 'Y'", contractProductID) > 0;
    }
}

/*
 * Maps the single CONTRACTPRODUCTADDBILLING row of a contract product. create and store share
 * write because CREATE and STORE take their parameters in the same order, with CONTRACTPRODUCT_ID
 * last. load runs LOAD through queryOne and loadInfo and adds its own no-row handling;
 * existsResidualValueScheme checks the row with a count query.
 */
package obvatia.dal.contract;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import obvatia.bl.contract.ContractProductAddBilling;
import obvatia.bl.customer.ResidualValueScheme;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes the additional billing data of contract products (CONTRACTPRODUCTADDBILLING), keyed by the
 * contract product; its compliancy rule is kept with the product's billing (PDContractProductBilling).
 */
@Repository
public final class PDContractProductAddBilling extends PersistenceDelegate<ContractProductAddBilling> implements IPDContractProductAddBilling {

    public PDContractProductAddBilling() {
        // CONTRACTPRODUCT_ID comes last, as in STORE's where clause, so write binds either
        // statement.
        CREATE = " insert into CONTRACTPRODUCTADDBILLING (RESIDUALVALUESCHEME_ID, SYSTEMUSER_ID, TIMESTAMP, CONTRACTPRODUCT_ID) values (?, ?, ?, ?) ";
        STORE = " update CONTRACTPRODUCTADDBILLING set RESIDUALVALUESCHEME_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACTPRODUCT_ID = ? ";
        LOAD = "select RESIDUALVALUESCHEME_ID, SYSTEMUSER_ID, TIMESTAMP from CONTRACTPRODUCTADDBILLING where CONTRACTPRODUCT_ID = ?";
    }

    @Override
    protected void loadInfo(ResultSet rs, ContractProductAddBilling obj) throws SQLException {
        ResidualValueScheme scheme = null;
        // getLong reads SQL NULL as 0, so a missing scheme, or any id of 0 or below, leaves the
        // scheme null.
        if (rs.getLong(1) > 0) {
            scheme = new ResidualValueScheme();
            scheme.setID(rs.getLong(1));
        }
        obj.setResidualValueScheme(scheme);
        obj.setSystemUserID(rs.getLong(2));
        obj.setTimestamp(rs.getTimestamp(3));
    }

    @Override
    public long create(PreparedStatement stmt, ContractProductAddBilling obj, long sysUserID) throws SQLException {
        // The row is keyed by the object's id, which must already be the contract product's id; no
        // new id is generated.
        write(stmt, obj, sysUserID);
        return obj.getID();
    }

    @Override
    public void store(PreparedStatement stmt, ContractProductAddBilling obj, long sysUserID) throws SQLException {
        write(stmt, obj, sysUserID);
    }

    private static void write(PreparedStatement stmt, ContractProductAddBilling obj, long sysUserID) throws SQLException {
        // A null scheme is written as SQL NULL.
        stmt.setObject(1, obj.getResidualValueScheme() == null ? null : obj.getResidualValueScheme().getID());
        stmt.setLong(2, sysUserID);
        stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(4, obj.getID());
        // A write that touches no row, as a store for a contract product without data does,
        // becomes an SQLException with vendor code NO_DATA_FOUND.
        if (stmt.executeUpdate() == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
    }

    @Override
    public boolean existsResidualValueScheme(long contractProductID) throws ServerArchipelException {
        // True only when the row exists and has a scheme; a missing row and a NULL scheme both
        // give false.
        return queryLong("select count(*) from CONTRACTPRODUCTADDBILLING where CONTRACTPRODUCT_ID = ? and RESIDUALVALUESCHEME_ID is not null", contractProductID) > 0;
    }

    /** Reads the data of the contract product; NoDataFoundException when it has none, logged when logNoDataFound. */
    @Override
    public void load(ContractProductAddBilling obj, boolean logNoDataFound) throws ServerArchipelException {
        // The mapper always returns true, so found is null only when no row was mapped.
        Boolean found = queryOne(LOAD, rs -> {
            loadInfo(rs, obj);
            return true;
        }, obj.getID());
        // The message is written to the log only when asked, but the exception is thrown either
        // way.
        if (found == null) {
            String message = "No additional billing data for contract product " + obj.getID();
            if (logNoDataFound) {
                ExceptionHandlerServer.addToLogOnly(message);
            }
            throw new NoDataFoundException(message, null);
        }
    }

    /** Stores the data; NoDataFoundException when the contract product has none yet. */
    @Override
    public void storeInfo(ContractProductAddBilling obj) throws ServerArchipelException {
        store(obj);
    }
}

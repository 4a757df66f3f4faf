/*
 * Persists one garment-management settings row per contract, and the settings object's own id is
 * the contract's id. LOAD and getCollection select the same COLUMNS, so read can fill an object
 * from either result set starting at the second column. create and store share createOrStore
 * because CREATE and STORE take the same parameters in the same order, with CONTRACT_ID last. Only
 * store treats zero updated rows as missing data.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractComponentGrmSettings;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Reads and writes the garment-management settings of contracts, one row a contract, keyed by the contract's id.
 */
@Repository
public final class PDContractComponentGrmSettings extends PersistenceDelegate<ContractComponentGrmSettings> implements IPDContractComponentGrmSettings {

    /**
     * read depends on this order: column 1 is the contract id, 2 the layout, 3 the user and 4 the
     * timestamp.
     */
    private static final String COLUMNS = "CCGS.CONTRACT_ID, CCGS.NAMELABELLAYOUT_ID, CCGS.SYSTEMUSER_ID, CCGS.TIMESTAMP";

    public PDContractComponentGrmSettings() {
        CREATE = " insert into CONTRACTCOMPONENTGRMSETTINGS  (NAMELABELLAYOUT_ID, SYSTEMUSER_ID, TIMESTAMP, CONTRACT_ID )  values ( " + getParams(4) + " )";
        STORE = " update CONTRACTCOMPONENTGRMSETTINGS  set  NAMELABELLAYOUT_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?  where CONTRACT_ID = ? ";
        REMOVE = " delete from CONTRACTCOMPONENTGRMSETTINGS where CONTRACT_ID = ? ";
        LOAD = " select " + COLUMNS + "  from CONTRACTCOMPONENTGRMSETTINGS CCGS  where CCGS.CONTRACT_ID = ? ";
        LOCK_AND_GET_UPD_INFO = " select SYSTEMUSER_ID, TIMESTAMP from CONTRACTCOMPONENTGRMSETTINGS where CONTRACT_ID = ? for update ";
    }

    @Override
    public ArrayList<ContractComponentGrmSettings> getCollection(SelectionCriteria sc) throws ServerArchipelException {
        // Each row's first column, the contract id, becomes the settings object's id before read
        // fills the rest; results are ordered by contract id.
        return query(" select " + COLUMNS + "  from CONTRACTCOMPONENTGRMSETTINGS CCGS ", sc, "CCGS.CONTRACT_ID", rs -> {
            ContractComponentGrmSettings settings = new ContractComponentGrmSettings(rs.getLong(1));
            read(rs, settings);
            return settings;
        });
    }

    @Override
    public long existsNameLabelLayout(long contractID) throws ServerArchipelException {
        // Returns the layout id of the contract's settings. A layout id of 0 or less was written
        // as NULL by createOrStore.
        return queryLong(" select NAMELABELLAYOUT_ID from CONTRACTCOMPONENTGRMSETTINGS where CONTRACT_ID = ? ", contractID);
    }

    @Override
    public void remove(long contractID, boolean logNoDataFound) throws ServerArchipelException {
        // With logging asked for, the inherited remove(long) handles the delete and its not-found
        // case. Otherwise the delete runs here, so a missing row raises NoDataFoundException
        // directly.
        if (logNoDataFound) {
            remove(contractID);
            return;
        }
        PreparedStatement stmt = null;
        try {
            // The statement is prepared on the transaction's connection, so the delete joins the
            // caller's transaction. The finally block closes it on every path.
            stmt = Transaction.getConnection().prepareStatement(REMOVE);
            stmt.setLong(1, contractID);
            if (stmt.executeUpdate() == 0) {
                throw new NoDataFoundException("No garment-management settings for contract " + contractID, null);
            }
        } catch (SQLException e) {
            // SQL failures are passed to ExceptionHandlerServer.handle.
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    protected void loadInfo(ResultSet rs, ContractComponentGrmSettings settings) throws SQLException {
        read(rs, settings);
    }

    private static void read(ResultSet rs, ContractComponentGrmSettings settings) throws SQLException {
        // Starts at column 2 because column 1, the contract id, is already the object's id.
        int index = 2;
        settings.setNameLabelLayoutID(rs.getLong(index++));
        settings.setSystemUserID(rs.getLong(index++));
        settings.setTimestamp(rs.getTimestamp(index++));
    }

    /** Create and store bind the same columns: the contract's id comes last. */
    private static int createOrStore(PreparedStatement stmt, ContractComponentGrmSettings settings, long sysUserID) throws SQLException {
        int index = 1;
        // A layout id of 0 or less means no layout and is written as NULL. For example, 0 gives
        // NULL and 15 gives 15.
        if (settings.getNameLabelLayoutID() > 0) {
            stmt.setLong(index++, settings.getNameLabelLayoutID());
        } else {
            stmt.setNull(index++, Types.NUMERIC);
        }
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        // The contract id is bound last: it is the insert's CONTRACT_ID value and the update's
        // where key.
        stmt.setLong(index++, settings.getID());
        return stmt.executeUpdate();
    }

    @Override
    public long create(PreparedStatement stmt, ContractComponentGrmSettings settings, long sysUserID) throws SQLException {
        // The update count is ignored on create; the returned id is the contract id the caller set
        // on the object.
        createOrStore(stmt, settings, sysUserID);
        return settings.getID();
    }

    @Override
    public void store(PreparedStatement stmt, ContractComponentGrmSettings settings, long sysUserID) throws SQLException {
        // Zero updated rows means the contract has no settings row. This is signalled as an
        // SQLException whose vendor code is NO_DATA_FOUND.
        if (createOrStore(stmt, settings, sysUserID) == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
    }

    @Override
    public String getDBColumnByProperty(String property) {
        // Only the CONTRACT property maps to a column. Any other name, null included, throws
        // IllegalArgumentException.
        if ("CONTRACT".equals(property)) {
            return "CCGS.CONTRACT_ID";
        }
        throw new IllegalArgumentException("Wrong column property" + property);
    }
}

package obvatia.dal.contract;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;

/**
 * The delegate of a component of a contract: one row a contract in its table, keyed by the contract's id
 * (CONTRACT_ID), with the component's value in one column.
 */
abstract class PDContractComponent<T extends PersistentObject> extends PersistenceDelegate<T> {

    private final String table;

    PDContractComponent(String table, String column) {
        this.table = table;
        CREATE = " insert into " + table + " (" + column + ", SYSTEMUSER_ID, TIMESTAMP, CONTRACT_ID) values ( " + getParams(4) + " )";
        STORE = " update " + table + " set " + column + " = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACT_ID = ? ";
        REMOVE = " delete from " + table + " where CONTRACT_ID = ? ";
        LOAD = " select " + column + ", SYSTEMUSER_ID, TIMESTAMP from " + table + " where CONTRACT_ID = ? ";
        LOCK_AND_GET_UPD_INFO = " select SYSTEMUSER_ID, TIMESTAMP from " + table + " where CONTRACT_ID = ? for update ";
    }

    /** The component's value as it is stored. */
    protected abstract Object getValue(T obj);

    /** Sets the component's value from the first column of the row. */
    protected abstract void setValue(T obj, ResultSet rs) throws SQLException;

    private int bind(PreparedStatement stmt, T obj, long sysUserID) throws SQLException {
        return executeUpdate(stmt, getValue(obj), sysUserID, new Timestamp(System.currentTimeMillis()), obj.getID());
    }

    @Override
    public long create(PreparedStatement stmt, T obj, long sysUserID) throws SQLException {
        bind(stmt, obj, sysUserID);
        return obj.getID();
    }

    @Override
    public void store(PreparedStatement stmt, T obj, long sysUserID) throws SQLException {
        if (bind(stmt, obj, sysUserID) == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
    }

    @Override
    protected void loadInfo(ResultSet rs, T obj) throws SQLException {
        setValue(obj, rs);
        obj.setSystemUserID(rs.getLong(2));
        obj.setTimestamp(rs.getTimestamp(3));
    }

    /** Removes the component of the contract; NoDataFoundException, logged only when asked, when it has none. */
    public void remove(long contractID, boolean logNoDataFound) throws ServerArchipelException {
        if (logNoDataFound) {
            remove(contractID);
        } else if (update(REMOVE, contractID) == 0) {
            throw new NoDataFoundException("No " + table + " for contract " + contractID, null);
        }
    }
}

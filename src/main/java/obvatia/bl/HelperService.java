package obvatia.bl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

/**
 * Small reads on any table that the services share.
 */
public final class HelperService {

    private HelperService() {
    }

    /**
     * The number in the column codeColumn of the row of the table whose idColumn is the id
     * (for example the ROUTENUMBER of a ROUTE_ID); -1 when there is no such row.
     */
    public static long getIDByCode(String table, String idColumn, String codeColumn, long id) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement("select " + codeColumn + " from " + table + " where " + idColumn + " = ?");
            stmt.setLong(1, id);
            rs = stmt.executeQuery();
            return rs.next() ? rs.getLong(1) : -1;
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
            return -1;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }
}

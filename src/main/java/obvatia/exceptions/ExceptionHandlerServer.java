package obvatia.exceptions;

import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Turns the errors of the server side into ServerArchipelException, or only logs them.
 */
public final class ExceptionHandlerServer {

    /** The vendor code an SQLException carries when a row that must be there is missing. */
    public static final int NO_DATA_FOUND = 1403;

    /** The SQL state of a unique or primary key violation. */
    private static final String UNIQUE_VIOLATION_STATE = "23505";

    private static final Logger ERROR_LOG = Logger.getLogger("obvatia.errors");

    private ExceptionHandlerServer() {
    }

    public static Logger getErrorLog() {
        return ERROR_LOG;
    }

    /**
     * Logs the error and throws it again as a ServerArchipelException: a missing row as NoDataFoundException,
     * a unique key violation as UniqueConstrainedException.
     */
    public static void handle(Exception e) throws ServerArchipelException {
        if (e instanceof ServerArchipelException) {
            throw (ServerArchipelException) e;
        }
        ERROR_LOG.log(Level.SEVERE, e.getMessage(), e);
        if (e instanceof SQLException) {
            SQLException sqle = (SQLException) e;
            if (sqle.getErrorCode() == NO_DATA_FOUND) {
                throw new NoDataFoundException(e.getMessage(), e);
            }
            if (UNIQUE_VIOLATION_STATE.equals(sqle.getSQLState())) {
                throw new UniqueConstrainedException(e.getMessage(), e);
            }
        }
        throw new ServerArchipelException(e.getMessage(), e);
    }

    public static void handleWithLogOnly(Exception e, String message) {
        ERROR_LOG.log(Level.WARNING, message, e);
    }

    public static void addToLogOnly(String message) {
        ERROR_LOG.warning(message);
    }
}

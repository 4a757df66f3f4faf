/*
 * Gives each thread one JDBC connection, kept in a thread-local and opened again when it is
 * missing or closed. A new connection first runs the schema script if the PUBLIC schema has no
 * tables, and then has auto-commit turned off, so its work stays uncommitted until the caller
 * commits.
 */
package obvatia.dal;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

/**
 * The database connection bound to the current thread; the caller commits or rolls back.
 * The URL comes from the system property obvatia.db.url; schema.sql runs when the database has no tables.
 */
public final class Transaction {

    private static final String DEFAULT_URL = "jdbc:h2:./obvatia;MODE=Oracle";

    private static final ThreadLocal<Connection> CONNECTION = new ThreadLocal<>();

    private Transaction() {
    }

    public static Connection getConnection() throws ServerArchipelException {
        try {
            Connection con = CONNECTION.get();
            // A closed connection is replaced as well as a missing one, so a thread whose
            // connection was closed gets a fresh one on its next call.
            if (con == null || con.isClosed()) {
                con = DriverManager.getConnection(System.getProperty("obvatia.db.url", DEFAULT_URL), "sa", "");
                createSchemaIfEmpty(con);
                con.setAutoCommit(false);
                CONNECTION.set(con);
            }
            return con;
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
            return null;
        }
    }

    private static void createSchemaIfEmpty(Connection con) throws SQLException {
        try (Statement stmt = con.createStatement();
             ResultSet rs = stmt.executeQuery("select count(*) from INFORMATION_SCHEMA.TABLES where TABLE_SCHEMA = 'PUBLIC'")) {
            // count(*) always yields exactly one row, so the result of next() is not checked.
            rs.next();
            if (rs.getInt(1) == 0) {
                stmt.execute("RUNSCRIPT FROM 'classpath:/obvatia/dal/schema.sql'");
            }
        }
    }
}

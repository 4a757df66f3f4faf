package obvatia;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.Transaction;
import obvatia.exceptions.ServerArchipelException;

/**
 * The database and session set-up shared by all tests: each test gets a fresh in-memory database
 * and a session of user 1 in business unit 1 of plant 1 (code P1) bound to its thread.
 */
public final class TestSupport {

    /**
     * Counts the databases opened so far in this JVM, so each call to openSession names a new one.
     */
    private static int databases;

    private TestSupport() {
    }

    public static Session openSession() {
        // A fresh name per test gives each test an empty database, e.g. obvatia1 and then
        // obvatia2. DB_CLOSE_DELAY=-1 keeps an H2 in-memory database alive after its last
        // connection closes. MODE=Oracle lets Oracle-style SQL such as sysdate run.
        System.setProperty("obvatia.db.url", "jdbc:h2:mem:obvatia" + (++databases) + ";MODE=Oracle;DB_CLOSE_DELAY=-1");
        Plant plant = new Plant(1);
        plant.setCode("P1");
        BusinessUnit businessUnit = new BusinessUnit(1);
        businessUnit.setPlant(plant);
        Session session = new Session();
        session.setSysUserProfile(new SysUserProfile(1));
        session.setBusinessUnit(businessUnit);
        AppServer.startNestedSession(session);
        return session;
    }

    public static void closeSession() throws ServerArchipelException, SQLException {
        Connection con = Transaction.getConnection();
        // Rolls back rather than commits, so the rows a test laid and wrote are discarded. The
        // connection is fetched and closed before the session ends.
        con.rollback();
        con.close();
        AppServer.endNestedSession();
    }

    /** Runs statements on the test's connection, to lay the rows a test needs. */
    public static void execute(String... sqls) throws ServerArchipelException, SQLException {
        try (Statement stmt = Transaction.getConnection().createStatement()) {
            for (String sql : sqls) {
                stmt.execute(sql);
            }
        }
    }

    /** The first column of every row of the query, as text. */
    public static List<String> rows(String sql) throws ServerArchipelException, SQLException {
        List<String> values = new ArrayList<>();
        try (Statement stmt = Transaction.getConnection().createStatement(); ResultSet rs = stmt.executeQuery(sql)) {
            while (rs.next()) {
                values.add(rs.getString(1));
            }
        }
        return values;
    }

    /** The rows every invoice run test needs: language 1 of plant 1, currency 1, product 1 (SHEET) in size 1 and finishing method 1, weighing category 1. */
    public static void invoiceReferenceData() throws ServerArchipelException, SQLException {
        execute("insert into LANGUAGE (LANGUAGE_ID, CODE) values (1, 'EN')",
                "insert into PLANT (PLANT_ID, CODE, LANGUAGE_ID) values (1, 'P1', 1)",
                "insert into CURRENCY (CURRENCY_ID, CODE) values (1, 'EUR')",
                "insert into PRODUCT (PRODUCT_ID, CODE) values (1, 'SHEET')",
                "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (1, '*')",
                "insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE) values (1, 'FOLD')",
                "insert into WEIGHINGCATEGORY (WEIGHINGCATEGORY_ID, CODE, DESCRIPTION) values (1, 'FLAT', 'Flat linen')");
    }

    /** A caller's progress display that notes each call it gets, with its first argument ("setMessage text"). */
    public static CallbackObject callback(List<String> calls) {
        // Every call is recorded, e.g. "setMessage text" for one argument and "endProcess" for
        // none.
        return (CallbackObject) Proxy.newProxyInstance(CallbackObject.class.getClassLoader(), new Class<?>[] {CallbackObject.class},
                (proxy, method, args) -> {
                    // A proxy gets null args for a method without parameters, so only the name is
                    // noted then.
                    calls.add(method.getName() + (args == null ? "" : " " + args[0]));
                    Class<?> type = method.getReturnType();
                    // Returning null for a boolean or int method would fail on unboxing, so these
                    // get false and 0.
                    return type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null;
                });
    }
}

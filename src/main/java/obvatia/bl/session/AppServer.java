package obvatia.bl.session;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;

import obvatia.bl.plant.Plant;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

/**
 * The application server: binds the current session to the thread and reads settings and modules.
 */
public final class AppServer {

    private static final AppServer INSTANCE = new AppServer();

    private static final ThreadLocal<Deque<Session>> SESSIONS = ThreadLocal.withInitial(ArrayDeque::new);

    private AppServer() {
    }

    public static AppServer getInstance() {
        return INSTANCE;
    }

    public static Session getCurrentSession() {
        return SESSIONS.get().peek();
    }

    public static void startNestedSession(Session session) {
        SESSIONS.get().push(session);
    }

    public static void endNestedSession() {
        SESSIONS.get().poll();
    }

    public Session createNewDummySessionFromSession(Session session) {
        Session dummy = new Session();
        dummy.setSysUserProfile(session.getSysUserProfile());
        dummy.setBusinessUnit(session.getCurrentBusinessUnit());
        dummy.setWorkstation(session.getWorkstation());
        dummy.setCurrentPlantDepartmentID(session.getCurrentPlantDepartmentID());
        dummy.setCurrentLanguage(session.getCurrentLanguage());
        dummy.setLocale(session.getLocale());
        return dummy;
    }

    public static int getIntSettingValue(String code) throws ServerArchipelException {
        return Integer.parseInt(getSettingValue(null, code));
    }

    public int getIntSettingValue(Plant plant, String code) throws ServerArchipelException {
        return Integer.parseInt(getSettingValue(plant, code));
    }

    public boolean getBooleanSettingValue(Plant plant, String code) throws ServerArchipelException {
        String value = getSettingValue(plant, code);
        return "Y".equals(value) || "1".equals(value);
    }

    public boolean hasModule(String code) throws ServerArchipelException {
        return hasModule(null, code);
    }

    /**
     * Whether the licence holds the module, for the plant or for every plant.
     */
    public boolean hasModule(String plantCode, String code) throws ServerArchipelException {
        return readValue("select 'Y' from MODULE where CODE = ? and (PLANT_CODE = ? or PLANT_CODE is null)", code, plantCode) != null;
    }

    /**
     * The id of the status with the code in the status group (for example "GD" "10": a new garment dispenser transaction).
     * The locale is the caller's; the codes do not depend on it.
     */
    public long getStatusID(String statusGroup, String code, Locale locale) throws ServerArchipelException {
        String id = readValue("select STATUS_ID from STATUS where CODE = ? and STATUSGROUP = ?", code, statusGroup);
        if (id == null) {
            throw new ServerArchipelException("Status " + statusGroup + " " + code + " not found");
        }
        return Long.parseLong(id);
    }

    /** The short name of the company running the system (setting COMPANYSHORTNAME); null when it is not set. */
    public String getCompanyShortName() throws ServerArchipelException {
        return readValue("select SETTINGVALUE from SETTING where CODE = ? and (PLANT_ID = ? or PLANT_ID is null) order by PLANT_ID nulls last",
                "COMPANYSHORTNAME", null);
    }

    /**
     * The id of the flag put automatically on unique items at the event (for example 13: the customer quits) in the plant,
     * else in every plant; null when no flag is set up for the event.
     */
    public Long getAutoFlag(int event, long plantID) throws ServerArchipelException {
        String flagID = readValue("select FLAG_ID from AUTOFLAG where EVENT = ? and (PLANT_ID = ? or PLANT_ID is null) order by PLANT_ID nulls last",
                String.valueOf(event), plantID > 0 ? plantID : null);
        return flagID == null ? null : Long.valueOf(flagID);
    }

    /**
     * The value a setting has for the plant, else its value for every plant.
     */
    private static String getSettingValue(Plant plant, String code) throws ServerArchipelException {
        String value = readValue("select SETTINGVALUE from SETTING where CODE = ? and (PLANT_ID = ? or PLANT_ID is null) order by PLANT_ID nulls last",
                code, plant == null ? null : plant.getID());
        if (value == null) {
            throw new ServerArchipelException("System setting " + code + " not found");
        }
        return value;
    }

    private static String readValue(String sql, String code, Object scope) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.prepareStatement(sql);
            stmt.setString(1, code);
            stmt.setObject(2, scope);
            rs = stmt.executeQuery();
            return rs.next() ? rs.getString(1) : null;
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /** Whether the plant invoices subscriptions (modules CORRECTIONSINVOICESINADVANCE or BDE). */
    public boolean hasInvoiceSubscriptions(String plantCode) throws ServerArchipelException {
        return hasModule(plantCode, "CORRECTIONSINVOICESINADVANCE") || hasModule(plantCode, "BDE");
    }
}

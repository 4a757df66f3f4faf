/*
 * Holds the state of one logged in user's session: the user profile, business unit, workstation,
 * plant department id, language, locale and a logout switch. AppServer's
 * createNewDummySessionFromSession copies all of these except logout into a new session, so a
 * field added here is not carried over unless that copy is extended.
 */
package obvatia.bl.session;

import java.util.Locale;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Workstation;

/**
 * The logged in user's session: who works, where, and in which language.
 */
public class Session {

    private SysUserProfile sysUserProfile;
    private BusinessUnit businessUnit;
    private Workstation workstation;
    /**
     * Kept as a raw id beside the workstation and set separately, so it is not derived from the
     * workstation's plant department.
     */
    private long currentPlantDepartmentID;
    /**
     * A language code string, kept apart from locale.
     */
    private String currentLanguage;
    /**
     * Taken from the JVM's default at construction, so a session that is never given a locale
     * formats with the server's locale.
     */
    private Locale locale = Locale.getDefault();
    /**
     * A primitive boolean, so false until set.
     */
    private boolean logout;

    public SysUserProfile getSysUserProfile() {
        return sysUserProfile;
    }

    public void setSysUserProfile(SysUserProfile sysUserProfile) {
        this.sysUserProfile = sysUserProfile;
    }

    /**
     * Reads the field that setBusinessUnit writes; the getter and setter names differ.
     */
    public BusinessUnit getCurrentBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }

    public Workstation getWorkstation() {
        return workstation;
    }

    public void setWorkstation(Workstation workstation) {
        this.workstation = workstation;
    }

    public long getCurrentPlantDepartmentID() {
        return currentPlantDepartmentID;
    }

    public void setCurrentPlantDepartmentID(long currentPlantDepartmentID) {
        this.currentPlantDepartmentID = currentPlantDepartmentID;
    }

    public String getCurrentLanguage() {
        return currentLanguage;
    }

    public void setCurrentLanguage(String currentLanguage) {
        this.currentLanguage = currentLanguage;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public boolean isLogout() {
        return logout;
    }

    public void setLogout(boolean logout) {
        this.logout = logout;
    }
}

package obvatia.bl;

import java.sql.Timestamp;

/**
 * Who stored a row last and when, read while the row is locked.
 */
public class POUpdateInfo {

    private long systemUserID;
    private Timestamp timestamp;

    public POUpdateInfo(long systemUserID, Timestamp timestamp) {
        this.systemUserID = systemUserID;
        this.timestamp = timestamp;
    }

    public long getSystemUserID() {
        return systemUserID;
    }

    public Timestamp getTimestamp() {
        return timestamp;
    }
}

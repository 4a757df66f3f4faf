/*
 * Writes process job rows and their messages. create fills the job insert's four placeholders with
 * a fresh id, the job name, the user id it is given and the current time. A message takes its id
 * from a database sequence and its user from getSysUserID.
 */
package obvatia.dal.applicationaccess;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.springframework.stereotype.Repository;

import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Implements IPDAbsLogProcessJob on ABSLOGPROCESSJOB and ABSLOGPROCESSJOBMESSAGE.
 */
@Repository
public final class PDAbsLogProcessJob extends PersistenceDelegate<AbsLogProcessJob> implements IPDAbsLogProcessJob {

    public PDAbsLogProcessJob() {
        CREATE = " insert into ABSLOGPROCESSJOB (ABSLOGPROCESSJOB_ID, NAME, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(4) + " )";
    }

    @Override
    public long create(PreparedStatement stmt, AbsLogProcessJob job, long sysUserID) throws SQLException {
        // The id is stored on the job before it is bound, so after the insert the object carries
        // the same id as its row.
        job.setID(nextID("ABSLOGPROCESSJOB"));
        stmt.setLong(1, job.getID());
        stmt.setString(2, job.getName());
        stmt.setLong(3, sysUserID);
        stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
        stmt.executeUpdate();
        return job.getID();
    }

    @Override
    public void addMessage(long absLogProcessJobID, String message, int messageType) throws ServerArchipelException {
        // messageType is stored as given, with no check on its range.
        update(" insert into ABSLOGPROCESSJOBMESSAGE (ABSLOGPROCESSJOBMESSAGE_ID, ABSLOGPROCESSJOB_ID, MESSAGE, MESSAGETYPE, SYSTEMUSER_ID, TIMESTAMP) "
                + " values (ABSLOGPROCESSJOBMESSAGE_SEQ.nextval, ?, ?, ?, ?, ?) ",
                absLogProcessJobID, message, messageType, getSysUserID(), new Timestamp(System.currentTimeMillis()));
    }
}

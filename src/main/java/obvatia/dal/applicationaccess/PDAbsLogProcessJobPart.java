/*
 * Writes one row for each part of a process job. create binds the five placeholders: a fresh id,
 * the owning job's id, the process name, the given user id and the current time.
 */
package obvatia.dal.applicationaccess;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.springframework.stereotype.Repository;

import obvatia.bl.applicationaccess.AbsLogProcessJobPart;
import obvatia.dal.PersistenceDelegate;

/**
 * Implements IPDAbsLogProcessJobPart on ABSLOGPROCESSJOBPART.
 */
@Repository
public final class PDAbsLogProcessJobPart extends PersistenceDelegate<AbsLogProcessJobPart> implements IPDAbsLogProcessJobPart {

    public PDAbsLogProcessJobPart() {
        CREATE = " insert into ABSLOGPROCESSJOBPART (ABSLOGPROCESSJOBPART_ID, ABSLOGPROCESSJOB_ID, PROCESSNAME, SYSTEMUSER_ID, TIMESTAMP) values ( "
                + getParams(5) + " )";
    }

    @Override
    public long create(PreparedStatement stmt, AbsLogProcessJobPart part, long sysUserID) throws SQLException {
        part.setID(nextID("ABSLOGPROCESSJOBPART"));
        stmt.setLong(1, part.getID());
        // setObject with null leaves the job column NULL for a part that has no job, which setLong
        // could not do.
        stmt.setObject(2, part.getAbsLogProcessJob() != null ? part.getAbsLogProcessJob().getID() : null);
        stmt.setString(3, part.getProcessName());
        stmt.setLong(4, sysUserID);
        stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
        stmt.executeUpdate();
        return part.getID();
    }
}

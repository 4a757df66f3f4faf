package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the jobs of the database log and their messages.
 */
public interface IPDAbsLogProcessJob extends IPersistenceDelegate<AbsLogProcessJob> {

    /** Adds a message of the type (1 information, 3 error) to the job. */
    void addMessage(long absLogProcessJobID, String message, int messageType) throws ServerArchipelException;
}

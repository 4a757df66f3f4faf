package obvatia.bl.applicationaccess;

import org.springframework.stereotype.Service;

import obvatia.bl.GenericService;
import obvatia.dal.applicationaccess.IPDAbsLogProcessJob;
import obvatia.exceptions.ServerArchipelException;

/**
 * The database log: creates the log jobs and their parts that the messages of a process run are logged under.
 */
@Service
public class LogProcessJob extends GenericService {

    private IPDAbsLogProcessJob pdAbsLogProcessJob;

    public AbsLogProcessJob createAbsLogProcessJobObject(ContextAbsLogProcessJobCreation context) throws ServerArchipelException {
        AbsLogProcessJob absLogProcessJob = new AbsLogProcessJob();
        absLogProcessJob.setName(context.getName());
        genericCreate(absLogProcessJob);
        return absLogProcessJob;
    }

    public void createAbsLogProcessJobPart(AbsLogProcessJobPart absLogProcessJobPart) throws ServerArchipelException {
        genericCreate(absLogProcessJobPart);
    }

    /** Adds a message of the type (1 information, 3 error) to the database log of the job. */
    public void addMessage(long absLogProcessJobID, String message, int messageType) throws ServerArchipelException {
        pdAbsLogProcessJob.addMessage(absLogProcessJobID, message, messageType);
    }
}

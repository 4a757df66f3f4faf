package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * A process the scheduler can run (an average calculation, an invoice run, ...), with the name of its log file.
 */
public class ScheduledProcess extends PersistentObject {

    private String logFileName;

    public String getLogFileName() {
        return logFileName;
    }

    public void setLogFileName(String logFileName) {
        this.logFileName = logFileName;
    }
}

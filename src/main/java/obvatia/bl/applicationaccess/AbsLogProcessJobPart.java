/*
 * One process logged within a database log job: the job it belongs to and the process's name.
 * LogProcessJob.createAbsLogProcessJobPart stores it.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * A part of a log job: one process logged within the job.
 */
public class AbsLogProcessJobPart extends PersistentObject {

    /**
     * A plain reference to the owning job, with no check that the job has been stored.
     */
    private AbsLogProcessJob absLogProcessJob;
    private String processName;

    public AbsLogProcessJob getAbsLogProcessJob() {
        return absLogProcessJob;
    }

    public void setAbsLogProcessJob(AbsLogProcessJob absLogProcessJob) {
        this.absLogProcessJob = absLogProcessJob;
    }

    public String getProcessName() {
        return processName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }
}

package obvatia.bl.applicationaccess;

import java.sql.Timestamp;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;

/**
 * A scheduled process as set up for one plant: when it ran last and the log job of its current run.
 */
public class PlantProcess extends PersistentObject {

    private Plant plant;
    private ScheduledProcess process;
    private Timestamp lastRun;
    private AbsLogProcessJob absLogProcessJob;

    public Plant getPlant() {
        return plant;
    }

    public void setPlant(Plant plant) {
        this.plant = plant;
    }

    public ScheduledProcess getProcess() {
        return process;
    }

    public void setProcess(ScheduledProcess process) {
        this.process = process;
    }

    public Timestamp getLastRun() {
        return lastRun;
    }

    public void setLastRun(Timestamp lastRun) {
        this.lastRun = lastRun;
    }

    public AbsLogProcessJob getAbsLogProcessJob() {
        return absLogProcessJob;
    }

    public void setAbsLogProcessJob(AbsLogProcessJob absLogProcessJob) {
        this.absLogProcessJob = absLogProcessJob;
    }
}

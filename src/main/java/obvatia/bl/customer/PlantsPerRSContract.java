/*
 * Links one residential-service contract to one plant that serves it, by plain ids; a contract
 * served by several plants needs one instance per plant.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A plant that serves a residential-service contract.
 */
public class PlantsPerRSContract extends PersistentObject {

    private long contractID;
    private long plantID;

    public long getContractID() {
        return contractID;
    }

    public void setContractID(long contractID) {
        this.contractID = contractID;
    }

    public long getPlantID() {
        return plantID;
    }

    public void setPlantID(long plantID) {
        this.plantID = plantID;
    }
}

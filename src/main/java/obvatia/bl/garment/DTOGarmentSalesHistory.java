/*
 * Carries the id of a garment sales history line and its cost center id, as a plain object that
 * does not extend PersistentObject.
 */
package obvatia.bl.garment;

/**
 * A garment sales history line to invoice.
 */
public class DTOGarmentSalesHistory {

    /**
     * Set only by the constructor.
     */
    private long id;
    private long costCenterID;

    public void setCostCenterID(long costCenterID) {
        this.costCenterID = costCenterID;
    }

    public DTOGarmentSalesHistory(long id) {
        this.id = id;
    }

    public long getID() {
        return id;
    }

    public long getCostCenterID() {
        return costCenterID;
    }
}

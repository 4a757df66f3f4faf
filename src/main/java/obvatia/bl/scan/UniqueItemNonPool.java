package obvatia.bl.scan;

import obvatia.bl.garment.WearerInventory;

/**
 * A unique item that belongs to a wearer's inventory (not to a pool).
 */
public class UniqueItemNonPool extends UniqueItem {

    private WearerInventory wearerInventory;

    public WearerInventory getWearerInventory() {
        return wearerInventory;
    }

    public void setWearerInventory(WearerInventory wearerInventory) {
        this.wearerInventory = wearerInventory;
    }
}

/*
 * Links one wearer inventory to the packing note it was scanned onto, with the number of garments
 * scanned. Each setter stores its argument as given, nulls included, and each getter returns the
 * stored value.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.WearerInventory;

/**
 * The garments of one wearer inventory scanned onto a packing note.
 */
public class DeliveryScan extends PersistentObject {

    private PackingNote packingNote;
    private WearerInventory wearerInventory;
    /**
     * Starts at 0 and holds whatever int the setter gets, with no range check.
     */
    private int quantity;

    public PackingNote getPackingNote() {
        return packingNote;
    }

    public void setPackingNote(PackingNote packingNote) {
        this.packingNote = packingNote;
    }

    public WearerInventory getWearerInventory() {
        return wearerInventory;
    }

    public void setWearerInventory(WearerInventory wearerInventory) {
        this.wearerInventory = wearerInventory;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}

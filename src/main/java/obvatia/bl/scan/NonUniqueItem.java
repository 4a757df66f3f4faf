package obvatia.bl.scan;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.WearerInventory;

/**
 * A garment of a wearer's inventory without its own identification, with the start date of its flag.
 */
public class NonUniqueItem extends PersistentObject {

    private WearerInventory wearerInventory;
    private Date flagStartDate;

    public WearerInventory getWearerInventory() {
        return wearerInventory;
    }

    public void setWearerInventory(WearerInventory wearerInventory) {
        this.wearerInventory = wearerInventory;
    }

    public Date getFlagStartDate() {
        return flagStartDate;
    }

    public void setFlagStartDate(Date flagStartDate) {
        this.flagStartDate = flagStartDate;
    }
}

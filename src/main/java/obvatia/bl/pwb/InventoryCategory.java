package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

/**
 * An inventory category of a client.
 */
public class InventoryCategory extends PersistentObject {

    private String categoryCode;

    public String getCategoryCode() {
        return categoryCode;
    }
}

/*
 * A persistent inventory category with a code and the id of its client category.
 * InvoiceLineUtilityBean.getInventoryCategory picks the first category in a list whose client
 * category id matches.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;

/**
 * An inventory category of a client, that of its client category.
 */
public class InventoryCategory extends PersistentObject {

    private String categoryCode;
    /**
     * Reads 0 until it is set.
     */
    private long clientCategoryID;

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public long getClientCategoryID() {
        return clientCategoryID;
    }

    public void setClientCategoryID(long clientCategoryID) {
        this.clientCategoryID = clientCategoryID;
    }
}

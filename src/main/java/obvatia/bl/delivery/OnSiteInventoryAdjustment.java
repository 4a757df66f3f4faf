/*
 * Records one on-site inventory correction as a product list line id, a date and a quantity, all
 * kept as plain fields without checks.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A correction of the inventory counted on site at a customer's distribution point for one product line.
 */
public class OnSiteInventoryAdjustment extends PersistentObject {

    /**
     * Holds the id alone rather than a reference to the line object; it stays 0 until set.
     */
    private long productListPerDistribPointID;
    private java.sql.Date adjustmentDate;
    /**
     * An int with no sign check, so a negative correction is stored as given.
     */
    private int quantity;

    public long getProductListPerDistribPointID() {
        return productListPerDistribPointID;
    }

    public void setProductListPerDistribPointID(long productListPerDistribPointID) {
        this.productListPerDistribPointID = productListPerDistribPointID;
    }

    public java.sql.Date getAdjustmentDate() {
        return adjustmentDate;
    }

    public void setAdjustmentDate(java.sql.Date adjustmentDate) {
        this.adjustmentDate = adjustmentDate;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}

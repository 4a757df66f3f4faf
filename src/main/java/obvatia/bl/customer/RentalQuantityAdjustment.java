/*
 * Records one dated change to the rented quantity of a product at a distribution point, with a
 * flag that tells whether the quantity is of customer-owned goods. It links back to the
 * ProductListPerDistributionPoint it changes, whose adjustment list holds such records.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A change of the rented quantity of a product at a distribution point.
 */
public class RentalQuantityAdjustment extends PersistentObject {

    private ProductListPerDistributionPoint productListPerDistributionPoint;
    private java.sql.Date adjustmentDate;
    /**
     * An int, so it can hold a negative change; nothing here limits its sign.
     */
    private int quantity;
    /** Whether the quantity is of customer-owned goods. */
    private boolean cog;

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

    public boolean isCog() {
        return cog;
    }

    public void setCog(boolean cog) {
        this.cog = cog;
    }

    public ProductListPerDistributionPoint getProductListPerDistributionPoint() {
        return productListPerDistributionPoint;
    }

    public void setProductListPerDistributionPoint(ProductListPerDistributionPoint productListPerDistributionPoint) {
        this.productListPerDistributionPoint = productListPerDistributionPoint;
    }
}

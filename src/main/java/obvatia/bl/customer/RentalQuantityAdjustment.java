package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A change of the rented quantity of a product at a distribution point.
 */
public class RentalQuantityAdjustment extends PersistentObject {

    private ProductListPerDistributionPoint productListPerDistributionPoint;

    public ProductListPerDistributionPoint getProductListPerDistributionPoint() {
        return productListPerDistributionPoint;
    }

    public void setProductListPerDistributionPoint(ProductListPerDistributionPoint productListPerDistributionPoint) {
        this.productListPerDistributionPoint = productListPerDistributionPoint;
    }
}

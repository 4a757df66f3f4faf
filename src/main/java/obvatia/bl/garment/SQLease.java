package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A status quo lease line to invoice.
 */
public class SQLease extends PersistentObject {

    private DistributionPoint distributionPoint;
    private double price;
    private Product product;
    private double quantity;
    private SizeDefinition sizeDefinition;
    private StatusQuoHeader statusQuoHeader;
    private WearerEmployment wearerEmployment;

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public double getPrice() {
        return price;
    }

    public Product getProduct() {
        return product;
    }

    public double getQuantity() {
        return quantity;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public StatusQuoHeader getStatusQuoHeader() {
        return statusQuoHeader;
    }

    public WearerEmployment getWearerEmployment() {
        return wearerEmployment;
    }
}

/*
 * Carries one status quo lease line: the product and size leased, the distribution point and
 * wearer employment it belongs to, its quantity and price, and the status quo header of the run it
 * comes from. Every field has a matching getter and setter, and the class applies no checks, so
 * any value a caller sets is stored as given.
 */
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
    /**
     * Price and quantity are both doubles and are kept apart; nothing here multiplies them into a
     * line amount or rejects a negative or zero value.
     */
    private double price;
    private Product product;
    private double quantity;
    private SizeDefinition sizeDefinition;
    private StatusQuoHeader statusQuoHeader;
    private WearerEmployment wearerEmployment;

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public void setSizeDefinition(SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }

    public StatusQuoHeader getStatusQuoHeader() {
        return statusQuoHeader;
    }

    public void setStatusQuoHeader(StatusQuoHeader statusQuoHeader) {
        this.statusQuoHeader = statusQuoHeader;
    }

    public WearerEmployment getWearerEmployment() {
        return wearerEmployment;
    }

    public void setWearerEmployment(WearerEmployment wearerEmployment) {
        this.wearerEmployment = wearerEmployment;
    }
}

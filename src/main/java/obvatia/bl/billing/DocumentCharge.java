package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A row of a source document that an invoice charges (a miscellaneous charge, an emblem, restocking, remaining value or
 * repair history, a stock charge, an AR transaction): its product and size if it has them, quantity and price.
 */
public class DocumentCharge extends PersistentObject {

    private Product product;
    private SizeDefinition sizeDefinition;
    private String description;
    private double quantity;
    private double price;

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public void setSizeDefinition(SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}

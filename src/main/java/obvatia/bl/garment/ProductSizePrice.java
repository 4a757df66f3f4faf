package obvatia.bl.garment;

/**
 * A price of a product and size.
 */
public class ProductSizePrice {

    private double price;
    private long product_ID;
    private long sizeDefinition_ID;

    public double getPrice() {
        return price;
    }

    public long getProduct_ID() {
        return product_ID;
    }

    public long getSizeDefinition_ID() {
        return sizeDefinition_ID;
    }
}

package obvatia.bl.garment;

/**
 * A price of a product and size.
 */
public class ProductSizePrice {

    private double price;
    private long product_ID;
    private long sizeDefinition_ID;

    public ProductSizePrice(long product_ID, long sizeDefinition_ID, double price) {
        this.product_ID = product_ID;
        this.sizeDefinition_ID = sizeDefinition_ID;
        this.price = price;
    }

    /** A key of a map: equal with the same product, size and price. */
    @Override
    public boolean equals(Object o) {
        return o instanceof ProductSizePrice && ((ProductSizePrice) o).product_ID == product_ID
                && ((ProductSizePrice) o).sizeDefinition_ID == sizeDefinition_ID && ((ProductSizePrice) o).price == price;
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(product_ID, sizeDefinition_ID, price);
    }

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

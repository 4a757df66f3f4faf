/*
 * A product with its code, a merchandise type code, its product group and one ready-made
 * description string, besides the per-language descriptions inherited from DescribedObject.
 */
package obvatia.bl.product;

/**
 * An article the laundry rents, washes or sells, with its descriptions per language.
 */
public class Product extends DescribedObject {

    private String code;
    /**
     * A plain int code that reads 0 until it is set.
     */
    private int typeOfMerchandise;

    public Product(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getTypeOfMerchandise() {
        return typeOfMerchandise;
    }

    public void setTypeOfMerchandise(int typeOfMerchandise) {
        this.typeOfMerchandise = typeOfMerchandise;
    }

    private ProductGroup productGroup;
    /**
     * A single text set from outside through setStrDescription. It is kept apart from the
     * inherited per-language description list, which it does not change.
     */
    private String strDescription;

    public ProductGroup getProductGroup() {
        return productGroup;
    }

    public String getStrDescription() {
        return strDescription;
    }

    public void setStrDescription(String strDescription) {
        this.strDescription = strDescription;
    }
}

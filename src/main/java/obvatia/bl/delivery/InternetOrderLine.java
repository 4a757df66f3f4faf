/*
 * Holds one internet order line as plain fields: the product, size definition and finishing method
 * it is for, an ordering type and a standard delivery amount. Setters store their arguments
 * unchecked, and getters return the stored references.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A line of an internet order: product, size, finishing method, ordering type and the standard delivery amount of its day.
 */
public class InternetOrderLine extends PersistentObject {

    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    /**
     * A bare int code with no constants or check here; it is 0 until setType is called.
     */
    private int type;
    /**
     * A boxed Integer, so unlike the int fields it can be null when no amount is known; callers
     * that unbox it must test for null first.
     */
    private Integer standardDeliveryAmount;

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

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Integer getStandardDeliveryAmount() {
        return standardDeliveryAmount;
    }

    public void setStandardDeliveryAmount(Integer standardDeliveryAmount) {
        this.standardDeliveryAmount = standardDeliveryAmount;
    }
}

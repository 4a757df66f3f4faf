/*
 * Holds a unique item's product, size, finishing method, lease weeks and pool value as plain
 * fields. It implements IUniqueItem through these getters; getID, which the interface also
 * requires, is inherited.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A garment with its own chip or barcode: product, size, finishing method, lease weeks and pool designation.
 */
public class UniqueItem extends PersistentObject implements IUniqueItem {

    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    /**
     * An Integer, so null can mean "not set" apart from zero weeks.
     */
    private Integer leaseWeeks;
    /**
     * A plain int whose values are not interpreted here; zero until set.
     */
    private int poolItem;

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

    public Integer getLeaseWeeks() {
        return leaseWeeks;
    }

    public void setLeaseWeeks(Integer leaseWeeks) {
        this.leaseWeeks = leaseWeeks;
    }

    public int getPoolItem() {
        return poolItem;
    }

    public void setPoolItem(int poolItem) {
        this.poolItem = poolItem;
    }
}

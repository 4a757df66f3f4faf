package obvatia.bl.product;

/**
 * A size definition as offered for one product, with the size billing group its prices default to.
 */
public class ProductSize extends SizeDefinition {

    private SizeBillingGroup sizeBillingGroup;

    public ProductSize(long id) {
        super(id);
    }

    public SizeBillingGroup getSizeBillingGroup() {
        return sizeBillingGroup;
    }

    public void setSizeBillingGroup(SizeBillingGroup sizeBillingGroup) {
        this.sizeBillingGroup = sizeBillingGroup;
    }
}

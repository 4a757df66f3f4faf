package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A line of a product conversion: the customer's product list line converted from and the one converted to.
 */
public class ProductConversionLine extends PersistentObject {

    private ProductListPerCustomer sourcePLPC;
    private ProductListPerCustomer destinationPLPC;

    public ProductListPerCustomer getSourcePLPC() {
        return sourcePLPC;
    }

    public void setSourcePLPC(ProductListPerCustomer sourcePLPC) {
        this.sourcePLPC = sourcePLPC;
    }

    public ProductListPerCustomer getDestinationPLPC() {
        return destinationPLPC;
    }

    public void setDestinationPLPC(ProductListPerCustomer destinationPLPC) {
        this.destinationPLPC = destinationPLPC;
    }
}

package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A line of a product conversion: the customer's product list line converted from and the one converted to.
 */
public class ProductConversionLine extends PersistentObject {

    private ProductListPerCustomer sourcePLPC;
    private ProductListPerCustomer destinationPLPC;
    private long productConversionID;
    private long departmentID = -1;
    private long distributionPointID = -1;

    public long getProductConversionID() {
        return productConversionID;
    }

    public void setProductConversionID(long productConversionID) {
        this.productConversionID = productConversionID;
    }

    /** The department the line is for; -1: all. */
    public long getDepartmentID() {
        return departmentID;
    }

    public void setDepartmentID(long departmentID) {
        this.departmentID = departmentID;
    }

    /** The distribution point the line is for; -1: all. */
    public long getDistributionPointID() {
        return distributionPointID;
    }

    public void setDistributionPointID(long distributionPointID) {
        this.distributionPointID = distributionPointID;
    }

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

/*
 * Holds how many of one mat product a customer orders, keyed by plain customer and product ids
 * instead of object references. All three fields are mutable and start at zero until set.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * The ordering information of a mat product of a customer.
 */
public class MatOrderingInfo extends PersistentObject {

    private long customerID;
    private long productID;
    private int quantity;

    public long getCustomerID() {
        return customerID;
    }

    public void setCustomerID(long customerID) {
        this.customerID = customerID;
    }

    public long getProductID() {
        return productID;
    }

    public void setProductID(long productID) {
        this.productID = productID;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}

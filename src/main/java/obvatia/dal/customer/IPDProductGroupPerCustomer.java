package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import obvatia.bl.product.Activity;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;

/**
 * Writes the product groups of customers.
 */
public interface IPDProductGroupPerCustomer {

    /** Ends the customer's product groups of the activity (all when null). */
    void setProductGroupPerCustomerInactive(ProxyCallbackProgressListener proxyPL, Customer customer, Activity activity) throws ServerArchipelException;
}

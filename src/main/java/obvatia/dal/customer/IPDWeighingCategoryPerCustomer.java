package obvatia.dal.customer;

import java.util.ArrayList;
import java.sql.Date;

import obvatia.bl.customer.Customer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;

/**
 * Writes the weighing categories of customers.
 */
public interface IPDWeighingCategoryPerCustomer {

    /** Ends the customer's weighing categories on the date. */
    void setWeighingCategoryPerCustomerInactive(ProxyCallbackProgressListener proxyPL, Customer customer, Date inactiveDate) throws ServerArchipelException;

    ArrayList getWCPCToInvoice(Customer customer, Date invoiceDate) throws ServerArchipelException;
}

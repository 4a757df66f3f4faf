package obvatia.dal.customer;

import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of CustomerBillingComment.
 */
public interface IPDCustomerBillingComment {

    String loadInvoiceComment(long customerID) throws ServerArchipelException;
}

/*
 * Declares one lookup that takes the customer, product, invoice line type and subtype, an amount
 * with its decimals, activities and an invoice line, and returns an untyped map.
 */
package obvatia.dal.customer;

import java.util.ArrayList;
import java.util.HashMap;

import obvatia.bl.billing.InvoiceLine;
import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of CustomerProductTogDef.
 */
public interface IPDCustomerProductTogDef {

    HashMap getCustomerProductTogForInvoiceLine(long customerID, long productID, long invoiceLineTypeID, double amount, int decimals, long invoiceLineSubType, ArrayList invoiceLineActivities, InvoiceLine invoiceLine) throws ServerArchipelException;
}

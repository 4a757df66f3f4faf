/*
 * Declares two reads of a customer's lines to invoice for an invoice date, both giving
 * CustomerProdSizeFM objects.
 */
package obvatia.dal.garment;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.customer.CustomerProdSizeFM;
import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of SQItemInCirculation.
 */
public interface IPDSQItemInCirculation {

    ArrayList<CustomerProdSizeFM> getLinesToInvoiceForCustomerPerPSFM(long customerID, Date invoiceDate) throws ServerArchipelException;

    ArrayList<CustomerProdSizeFM> getLinesToInvoiceForCustomerPerPSFM_MaxQty(long customerID, Date invoiceDate) throws ServerArchipelException;
}

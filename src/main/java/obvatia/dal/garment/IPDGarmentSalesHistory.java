/*
 * Declares reading a customer's garment sales history lines to invoice for a business unit, an
 * invoice date and work order lines, and marking lines, or those of work order lines, invoiced
 * under an invoice header.
 */
package obvatia.dal.garment;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of GarmentSalesHistory.
 */
public interface IPDGarmentSalesHistory {

    ArrayList getLinesToInvoice(BusinessUnit businessUnit, Customer customer, Date invoiceDate, ArrayList workOrderLines) throws ServerArchipelException;

    void setLinesToInvoiced(ArrayList salesHistoryLines, InvoiceHeader invoiceHeader) throws ServerArchipelException;

    void setLinesToInvoicedForWO(ArrayList workOrderLines, InvoiceHeader invoiceHeader) throws ServerArchipelException;
}

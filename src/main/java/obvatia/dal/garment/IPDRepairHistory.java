/*
 * Declares reading a customer's repair lines to invoice for a business unit and an invoice date,
 * and marking repair lines invoiced under an invoice header.
 */
package obvatia.dal.garment;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of RepairHistory.
 */
public interface IPDRepairHistory {

    ArrayList getLinesToInvoice(BusinessUnit businessUnit, Customer customer, Date invoiceDate) throws ServerArchipelException;

    void setLinesToInvoiced(ArrayList repairLines, InvoiceHeader invoiceHeader) throws ServerArchipelException;
}

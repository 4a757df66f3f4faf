/*
 * Declares reading a customer's out-of-circulation lines to invoice for a business unit and an
 * invoice date, by one charge type or a list of them and with a flag for the remaining value, and
 * marking lines invoiced under an invoice header.
 */
package obvatia.dal.garment;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of OutOfCirculationHistory.
 */
public interface IPDOutOfCirculationHistory {

    ArrayList getLinesToInvoice(BusinessUnit businessUnit, Customer customer, Date invoiceDate, int chargeType, boolean forRemainingValue) throws ServerArchipelException;

    ArrayList getLinesToInvoice(BusinessUnit businessUnit, Customer customer, Date invoiceDate, ArrayList<Integer> chargeTypes, boolean forRemainingValue) throws ServerArchipelException;

    void setLinesToInvoiced(ArrayList lines, InvoiceHeader invoiceHeader) throws ServerArchipelException;
}

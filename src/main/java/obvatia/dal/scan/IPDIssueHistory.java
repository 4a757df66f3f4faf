/*
 * Declares reading a customer's issue lines of a business unit, up to an invoice date, that are
 * not yet invoiced, and writing the invoice header back onto them.
 */
package obvatia.dal.scan;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of IssueHistory.
 */
public interface IPDIssueHistory {

    ArrayList getLinesToInvoice(BusinessUnit businessUnit, Customer customer, Date invoiceDate) throws ServerArchipelException;

    ArrayList getLinesToInvoiceForSpecialSize(BusinessUnit businessUnit, Customer customer, Date invoiceDate) throws ServerArchipelException;

    /**
     * forSpecialSizeCharge picks which invoice column is written, so pass the lines from the
     * matching read.
     */
    void setLinesToInvoiced(ArrayList issueHistories, InvoiceHeader invoiceHeader, boolean forSpecialSizeCharge) throws ServerArchipelException;
}

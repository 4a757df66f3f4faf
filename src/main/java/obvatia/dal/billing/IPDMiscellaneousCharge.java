/*
 * Declares the data access for miscellaneous charges: reading the ones not yet invoiced, and
 * marking them invoiced against an invoice header.
 */
package obvatia.dal.billing;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of MiscellaneousCharge.
 */
public interface IPDMiscellaneousCharge {

    /**
     * Selects by customer, charge type, business unit and invoice date; the list is untyped, so
     * callers cast its elements.
     */
    ArrayList getNotInvoicedLines(long customerID, int chargeType, long businessUnitID, Date invoiceDate) throws ServerArchipelException;

    void setLinesToInvoiced(ArrayList miscLines, InvoiceHeader invoiceHeader) throws ServerArchipelException;

    void setCancelledLinesToInvoiced(InvoiceHeader invoiceHeader) throws ServerArchipelException;
}

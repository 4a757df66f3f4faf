/*
 * Adds to the generic create, store, load and collection access of invoice headers the checks and
 * updates that the invoice runs need. These cover whether invoices exist in a week or a period,
 * earlier invoices and statement dates, the numbering of invoices and sample invoices, and the
 * export of postings.
 */
package obvatia.dal.billing;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of InvoiceHeader.
 */
public interface IPDInvoiceHeader extends IPersistenceDelegate<InvoiceHeader> {

    boolean existsInvoiceInWeek(long customerID, Date date) throws ServerArchipelException;

    Date getLastCustomerStatementDate(long customerID) throws ServerArchipelException;

    InvoiceHeader getPreviousDirectOrPeriodicalInvoice(long customerID, Date invoiceDate) throws ServerArchipelException;

    void updateSampleInvoiceNumber(InvoiceHeader invoiceHeader) throws ServerArchipelException;

    void updateChanges_Customer_Wearer(long invoiceHeaderID, long customerID) throws ServerArchipelException;

    ArrayList getExportResendPostingToAxapta(long invoiceHeaderID) throws ServerArchipelException;

    void export_AxaptaDK(InvoiceHeader invoiceHeader) throws ServerArchipelException;

    boolean existsGeneratedInvoiceInPeriod(long billingInfoID, Date fromDate, Date toDate, long delToCustomerID) throws ServerArchipelException;

    /**
     * sequencePrefix becomes part of the name of the database sequence that supplies the number.
     */
    void updateInvoiceNumber(InvoiceHeader invoiceHeader, String sequencePrefix) throws ServerArchipelException;

    InvoiceHeader getPreviousFinalInvoice(long customerID, Date date, long invoiceHeaderID) throws ServerArchipelException;
}

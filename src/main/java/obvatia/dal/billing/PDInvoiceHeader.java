package obvatia.dal.billing;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.customer.Customer;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import org.springframework.stereotype.Repository;

/**
 * Writes the customer invoices (INVOICEHEADER with their INVOICELINE rows) and reads what the invoice runs ask of them.
 */
@Repository
public final class PDInvoiceHeader extends PersistenceDelegate<InvoiceHeader> implements IPDInvoiceHeader {

    public PDInvoiceHeader() {
        CREATE = "insert into INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER, CUSTOMER_ID, DEBTOR_ID, INVOICEDATE, STARTDATE, ENDDATE, INVOICETYPE, STATUS_ID, "
                + "BUSINESSUNIT_ID, INVOICEFREQUENCY_ID, ROUTECONTROL_ID, STOP_ID, TOTALAMOUNT, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(16) + ")";
    }

    /** Creates the header with its total (its pre-billed amount), and its lines after it. */
    @Override
    public long create(PreparedStatement stmt, InvoiceHeader ih, long sysUserID) throws SQLException {
        double total = 0;
        for (InvoiceLine line : ih.getInvoiceLines()) {
            total += line.getAmount();
        }
        ih.setPreBilledAmount(total);
        ih.setID(nextID("INVOICEHEADER"));
        executeUpdate(stmt, ih.getID(), ih.getInvoiceNumber() == 0 ? null : String.valueOf(ih.getInvoiceNumber()), ih.getCustomer().getID(),
                ih.getDebtor() == null ? null : ih.getDebtor().getID(), ih.getInvoiceDate(), ih.getStartDate(), ih.getEndDate(), ih.getInvoiceType(),
                ih.getStatus() == null ? null : ih.getStatus().getID(), ih.getInvoiceBusinessUnit() == null ? null : ih.getInvoiceBusinessUnit().getID(),
                ih.getInvoiceFrequency() == null ? null : ih.getInvoiceFrequency().getID(), ih.getRouteControl() == null ? null : ih.getRouteControl().getID(),
                ih.getStop() == null ? null : ih.getStop().getID(), total, sysUserID, new Timestamp(System.currentTimeMillis()));
        return ih.getID();
    }

    @Override
    protected void actionsAfterCreatePO(InvoiceHeader ih) throws ServerArchipelException {
        genericStoreAll(ih.getID(), ih.getInvoiceLines(), InvoiceLine.class);
    }

    @Override
    public boolean existsInvoiceInWeek(long customerID, Date date) throws ServerArchipelException {
        return queryLong("select count(*) from INVOICEHEADER where CUSTOMER_ID = ? and INVOICEDATE between ? and ? and coalesce(INVOICETYPE, 0) <> 9", customerID,
                ABSUtil.getDateFirstDayOfWeek(date), ABSUtil.getDateLastDayOfWeek(date)) > 0;
    }

    @Override
    public Date getLastCustomerStatementDate(long customerID) throws ServerArchipelException {
        return queryOne("select max(STATEMENTDATE) from CUSTOMERSTATEMENT where CUSTOMER_ID = ?", rs -> rs.getDate(1), customerID);
    }

    @Override
    public InvoiceHeader getPreviousDirectOrPeriodicalInvoice(long customerID, Date invoiceDate) throws ServerArchipelException {
        throw new UnsupportedOperationException("getPreviousDirectOrPeriodicalInvoice");
    }

    @Override
    /** A sample invoice is numbered by its own id, apart from the numbers of the invoices. */
    public void updateSampleInvoiceNumber(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        invoiceHeader.setInvoiceNumber(invoiceHeader.getID());
        update("update INVOICEHEADER set INVOICENUMBER = ? where INVOICEHEADER_ID = ?", String.valueOf(invoiceHeader.getID()), invoiceHeader.getID());
    }

    @Override
    public void updateChanges_Customer_Wearer(long invoiceHeaderID, long customerID) throws ServerArchipelException {
        throw new UnsupportedOperationException("updateChanges_Customer_Wearer");
    }

    /** The invoice, as a list of its one header (id, number, debtor, date, total), while its posting is not exported yet. */
    @Override
    public ArrayList getExportResendPostingToAxapta(long invoiceHeaderID) throws ServerArchipelException {
        return query("select INVOICEHEADER_ID, INVOICENUMBER, DEBTOR_ID, INVOICEDATE from INVOICEHEADER H where INVOICEHEADER_ID = ? "
                + "and not exists (select 1 from AXAPTAEXPORT A where A.INVOICEHEADER_ID = H.INVOICEHEADER_ID)", rs -> {
                    InvoiceHeader ih = new InvoiceHeader();
                    ih.setID(rs.getLong(1));
                    ih.setInvoiceNumber(rs.getLong(2));
                    ih.setDebtor(new Customer(rs.getLong(3)));
                    ih.setInvoiceDate(rs.getDate(4));
                    return ih;
                }, invoiceHeaderID);
    }

    /** Writes the invoice's posting: its number, debtor, date and total, for Axapta to read. */
    @Override
    public void export_AxaptaDK(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        update("insert into AXAPTAEXPORT (AXAPTAEXPORT_ID, INVOICEHEADER_ID, INVOICENUMBER, DEBTOR_ID, INVOICEDATE, AMOUNT, SYSTEMUSER_ID, TIMESTAMP) "
                + "select AXAPTAEXPORT_SEQ.nextval, INVOICEHEADER_ID, INVOICENUMBER, DEBTOR_ID, INVOICEDATE, TOTALAMOUNT, ?, CURRENT_TIMESTAMP "
                + "from INVOICEHEADER where INVOICEHEADER_ID = ?", getSysUserID(), invoiceHeader.getID());
    }

    @Override
    /** Whether the debtor (of the billing info; for the customer, -1: any) has an invoice, not a sample, after the first date up to the second. */
    public boolean existsGeneratedInvoiceInPeriod(long billingInfoID, Date fromDate, Date toDate, long delToCustomerID) throws ServerArchipelException {
        return queryLong("select count(*) from INVOICEHEADER where DEBTOR_ID = ? and INVOICEDATE > ? and INVOICEDATE <= ? and (? = -1 or CUSTOMER_ID = ?)"
                + " and coalesce(INVOICETYPE, 0) <> 9", billingInfoID, fromDate, toDate, delToCustomerID, delToCustomerID) > 0;
    }

    /** Gives the saved invoice the next number of its sequence: the prefix followed by INVOICE (SEQ_INVOICE, SEQ_CONSIGNMENT_INVOICE). */
    @Override
    public void updateInvoiceNumber(InvoiceHeader invoiceHeader, String sequencePrefix) throws ServerArchipelException {
        invoiceHeader.setInvoiceNumber(queryLong("select " + sequencePrefix + "INVOICE.nextval from dual"));
        update("update INVOICEHEADER set INVOICENUMBER = ? where INVOICEHEADER_ID = ?", String.valueOf(invoiceHeader.getInvoiceNumber()), invoiceHeader.getID());
    }

    @Override
    public InvoiceHeader getPreviousFinalInvoice(long customerID, Date date, long invoiceHeaderID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getPreviousFinalInvoice");
    }
}

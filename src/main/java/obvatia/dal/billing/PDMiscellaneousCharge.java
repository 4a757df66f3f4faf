/*
 * Finds a customer's open miscellaneous charges of one charge type and marks charges as invoiced
 * by writing the invoice header id on them. Open excludes cancelled charges. The shared
 * getNotInvoicedRows and setRowsInvoiced helpers are given the table and column names to work on.
 */
package obvatia.dal.billing;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * Implements IPDMiscellaneousCharge: the miscellaneous charges of customers (MISCELLANEOUSCHARGE, by charge type; CANCELLED Y: cancelled), invoiced by INVOICEHEADER_ID.
 */
@Repository
public final class PDMiscellaneousCharge extends PersistenceDelegate<PersistentObject> implements IPDMiscellaneousCharge {

    @Override
    public ArrayList getNotInvoicedLines(long customerID, int chargeType, long businessUnitID, Date invoiceDate) throws ServerArchipelException {
        // CANCELLED = 'N' leaves out cancelled charges; setCancelledLinesToInvoiced attaches those
        // to the invoice separately.
        return getNotInvoicedRows("MISCELLANEOUSCHARGE", "PRICE", " and CHARGETYPE = ? and CANCELLED = 'N'", customerID, businessUnitID, invoiceDate, chargeType);
    }

    @Override
    public void setLinesToInvoiced(ArrayList miscLines, InvoiceHeader invoiceHeader) throws ServerArchipelException {
        setRowsInvoiced("MISCELLANEOUSCHARGE", "INVOICEHEADER_ID", miscLines, invoiceHeader.getID());
    }

    /** The customer's cancelled charges not invoiced yet are closed with the invoice. */
    @Override
    public void setCancelledLinesToInvoiced(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        // The test for a null INVOICEHEADER_ID keeps charges already closed by an earlier invoice
        // from moving to this one.
        update("update MISCELLANEOUSCHARGE set INVOICEHEADER_ID = ? where CUSTOMER_ID = ? and CANCELLED = 'Y' and INVOICEHEADER_ID is null",
                invoiceHeader.getID(), invoiceHeader.getCustomer().getID());
    }
}

package obvatia.dal.billing;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.billing.DocumentCharge;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * Implements IPDMiscellaneousCharge: the miscellaneous charges of customers (MISCELLANEOUSCHARGE), invoiced by INVOICEHEADER_ID.
 */
@Repository
public final class PDMiscellaneousCharge extends PersistenceDelegate<DocumentCharge> implements IPDMiscellaneousCharge {

    /** The customer's charges of the type and business unit up to the date, not cancelled nor invoiced. */
    @Override
    public ArrayList getNotInvoicedLines(long customerID, int chargeType, long businessUnitID, Date invoiceDate) throws ServerArchipelException {
        return query("select MISCELLANEOUSCHARGE_ID, null, null, DESCRIPTION, QUANTITY, PRICE from MISCELLANEOUSCHARGE where CUSTOMER_ID = ? and CHARGETYPE = ? "
                + " and BUSINESSUNIT_ID = ? and CHARGEDATE <= ? and CANCELLED = 'N' and INVOICEHEADER_ID is null order by CHARGEDATE, MISCELLANEOUSCHARGE_ID",
                PersistenceDelegate::readDocumentCharge, customerID, chargeType, businessUnitID, invoiceDate);
    }

    @Override
    public void setLinesToInvoiced(ArrayList miscLines, InvoiceHeader invoiceHeader) throws ServerArchipelException {
        setInvoiced("MISCELLANEOUSCHARGE", miscLines, invoiceHeader);
    }

    /** Closes the customer's cancelled charges with the invoice, uncharged. */
    @Override
    public void setCancelledLinesToInvoiced(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        update("update MISCELLANEOUSCHARGE set INVOICEHEADER_ID = ? where CUSTOMER_ID = ? and CANCELLED = 'Y' and INVOICEHEADER_ID is null",
                invoiceHeader.getID(), invoiceHeader.getCustomer().getID());
    }
}

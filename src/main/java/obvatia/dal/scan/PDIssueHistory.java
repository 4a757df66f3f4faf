package obvatia.dal.scan;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * Implements IPDIssueHistory: the garments issued to customers (ISSUEHISTORY), invoiced by INVOICEHEADER_ID, and their special size charge (SPECIALSIZECHARGE Y) by SPECIALSIZEINVOICEHEADER_ID.
 */
@Repository
public final class PDIssueHistory extends PersistenceDelegate<PersistentObject> implements IPDIssueHistory {

    @Override
    public ArrayList getLinesToInvoice(BusinessUnit businessUnit, Customer customer, Date invoiceDate) throws ServerArchipelException {
        return getNotInvoicedRows("ISSUEHISTORY", "", customer.getID(), businessUnit.getID(), invoiceDate);
    }

    @Override
    public ArrayList getLinesToInvoiceForSpecialSize(BusinessUnit businessUnit, Customer customer, Date invoiceDate) throws ServerArchipelException {
        return query("select ISSUEHISTORY_ID from ISSUEHISTORY where CUSTOMER_ID = ? and BUSINESSUNIT_ID = ? and CHARGEDATE <= ? and SPECIALSIZECHARGE = 'Y'"
                + " and SPECIALSIZEINVOICEHEADER_ID is null order by 1", rs -> new PersistentObject(rs.getLong(1)), customer.getID(), businessUnit.getID(), invoiceDate);
    }

    @Override
    public void setLinesToInvoiced(ArrayList issueHistories, InvoiceHeader invoiceHeader, boolean forSpecialSizeCharge) throws ServerArchipelException {
        setRowsInvoiced("ISSUEHISTORY", forSpecialSizeCharge ? "SPECIALSIZEINVOICEHEADER_ID" : "INVOICEHEADER_ID", issueHistories, invoiceHeader.getID());
    }
}

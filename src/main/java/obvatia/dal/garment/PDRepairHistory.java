package obvatia.dal.garment;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.billing.DocumentCharge;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * Implements IPDRepairHistory: the repairs of customers' garments (REPAIRHISTORY), with their charge, invoiced by INVOICEHEADER_ID.
 */
@Repository
public final class PDRepairHistory extends PersistenceDelegate<DocumentCharge> implements IPDRepairHistory {

    /** The customer's repairs of the business unit up to the date not invoiced yet. */
    @Override
    public ArrayList getLinesToInvoice(BusinessUnit businessUnit, Customer customer, Date invoiceDate) throws ServerArchipelException {
        return query("select REPAIRHISTORY_ID, PRODUCT_ID, SIZEDEFINITION_ID, DESCRIPTION, QUANTITY, PRICE from REPAIRHISTORY where CUSTOMER_ID = ? "
                + " and BUSINESSUNIT_ID = ? and REPAIRDATE <= ? and INVOICEHEADER_ID is null order by REPAIRDATE, REPAIRHISTORY_ID",
                PersistenceDelegate::readDocumentCharge, customer.getID(), businessUnit.getID(), invoiceDate);
    }

    @Override
    public void setLinesToInvoiced(ArrayList repairLines, InvoiceHeader invoiceHeader) throws ServerArchipelException {
        setInvoiced("REPAIRHISTORY", repairLines, invoiceHeader);
    }
}

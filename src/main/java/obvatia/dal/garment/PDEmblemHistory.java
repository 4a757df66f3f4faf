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
 * Implements IPDEmblemHistory: the emblems put on customers' garments (EMBLEMHISTORY), with their charge, invoiced by INVOICEHEADER_ID.
 */
@Repository
public final class PDEmblemHistory extends PersistenceDelegate<DocumentCharge> implements IPDEmblemHistory {

    /** The customer's emblems of the business unit up to the date not invoiced yet. */
    @Override
    public ArrayList getLinesToInvoice(BusinessUnit businessUnit, Customer customer, Date invoiceDate) throws ServerArchipelException {
        return query("select EMBLEMHISTORY_ID, PRODUCT_ID, SIZEDEFINITION_ID, DESCRIPTION, QUANTITY, PRICE from EMBLEMHISTORY where CUSTOMER_ID = ? "
                + " and BUSINESSUNIT_ID = ? and EMBLEMDATE <= ? and INVOICEHEADER_ID is null order by EMBLEMDATE, EMBLEMHISTORY_ID",
                PersistenceDelegate::readDocumentCharge, customer.getID(), businessUnit.getID(), invoiceDate);
    }

    @Override
    public void setLinesToInvoiced(ArrayList emblemHistories, InvoiceHeader invoiceHeader) throws ServerArchipelException {
        setInvoiced("EMBLEMHISTORY", emblemHistories, invoiceHeader);
    }
}

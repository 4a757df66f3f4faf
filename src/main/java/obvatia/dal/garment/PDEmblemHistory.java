/*
 * Lists a customer's emblem lines of a business unit that are not invoiced by the invoice date,
 * and marks given lines invoiced. Both steps go through inherited helpers that take the table and
 * column names.
 */
package obvatia.dal.garment;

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
 * Implements IPDEmblemHistory: the emblems put on customers' garments (EMBLEMHISTORY), invoiced by INVOICEHEADER_ID.
 */
@Repository
public final class PDEmblemHistory extends PersistenceDelegate<PersistentObject> implements IPDEmblemHistory {

    @Override
    public ArrayList getLinesToInvoice(BusinessUnit businessUnit, Customer customer, Date invoiceDate) throws ServerArchipelException {
        // PRICE names the amount column, and the empty string adds no extra filter. The customer
        // ID, business unit ID and date are passed in that order.
        return getNotInvoicedRows("EMBLEMHISTORY", "PRICE", "", customer.getID(), businessUnit.getID(), invoiceDate);
    }

    @Override
    public void setLinesToInvoiced(ArrayList emblemHistories, InvoiceHeader invoiceHeader) throws ServerArchipelException {
        // Writes the header's ID into INVOICEHEADER_ID of the given rows.
        setRowsInvoiced("EMBLEMHISTORY", "INVOICEHEADER_ID", emblemHistories, invoiceHeader.getID());
    }
}

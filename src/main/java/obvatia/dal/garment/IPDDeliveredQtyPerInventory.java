/*
 * Declares marking the delivered quantities of wearer inventories as invoiced under an invoice
 * header, for a driving date.
 */
package obvatia.dal.garment;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of DeliveredQtyPerInventory.
 */
public interface IPDDeliveredQtyPerInventory {

    void setLinesToInvoiced(long invoiceHeaderID, ArrayList wearerInventories, Date drivingDate) throws ServerArchipelException;
}

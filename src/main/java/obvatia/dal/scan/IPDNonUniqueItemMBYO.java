package obvatia.dal.scan;

import java.util.ArrayList;
import java.sql.Date;

import obvatia.bl.scan.NonUniqueItemMBYO;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the merchandise buyouts of non-unique items.
 */
public interface IPDNonUniqueItemMBYO extends IPersistenceDelegate<NonUniqueItemMBYO> {

    /** Removes the buyouts not yet invoiced of the wearer inventory's items that are charged after the date. */
    void deleteAllMBYOforWinv(long wearerInventoryID, Date dateInactive) throws ServerArchipelException;

    /** Removes the buyouts not yet invoiced of the items the replacement work order replaces. */
    void deleteAllMBYOforReplacementWorkOrder(long replacementWorkOrderID) throws ServerArchipelException;

    /**
     * Moves the charge date of the item's buyout not yet invoiced to the new date (checkOldDate: only a buyout charged
     * after the old date) and sets its protection.
     */
    void updateMBYO(long itemID, Date oldDate, Date newDate, boolean checkOldDate, boolean mbyoProtection) throws ServerArchipelException;

    /** Moves the charge date of the wearer inventory's buyouts not yet invoiced from the old to the new date and sets their protection. */
    void updateAllMBYOforWinv(long wearerInventoryID, Date oldDate, Date newDate, boolean mbyoProtection) throws ServerArchipelException;

    ArrayList getLinesToInvoice(long customerID, Date invoiceDate) throws ServerArchipelException;

    void updateMBYOInvoiceLine(ArrayList lines) throws ServerArchipelException;
}

/*
 * Shares buyout upkeep between item kinds. The constructor takes the item table name, and each SQL
 * statement is built from it, so the same deletes and date moves run on that table's MBYO table,
 * keyed by its _ID column. Only buyouts without an invoice line are deleted or moved; invoiced
 * ones stay as they are.
 */
package obvatia.dal.scan;

import java.sql.Date;
import java.util.ArrayList;
import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * The merchandise buyouts of one kind of item (ITEM is UNIQUEITEM or NONUNIQUEITEM): table ITEMMBYO, keyed by ITEM_ID.
 */
abstract class ItemMBYOPD<T extends PersistentObject> extends PersistenceDelegate<T> {

    /**
     * Table name prefix: NONUNIQUEITEM gives NONUNIQUEITEMMBYO and NONUNIQUEITEM_ID. It is spliced
     * into the SQL text, so it must be a fixed table name.
     */
    private final String item;
    /** The buyouts not yet invoiced of the items of a wearer inventory (its last parameter). */
    private final String ofWinv;

    ItemMBYOPD(String item) {
        this.item = item;
        // The fragment starts with a space and ends with the wearer inventory placeholder, so
        // callers append it after "and" and bind the inventory id last.
        ofWinv = " INVOICELINE_ID is null and " + item + "_ID in (select " + item + "_ID from " + item + " where WEARERINVENTORY_ID = ?)";
    }

    public void deleteAllMBYOforReplacementWorkOrder(long replacementWorkOrderID) throws ServerArchipelException {
        update("delete from " + item + "MBYO where INVOICELINE_ID is null and " + item + "_ID in (select " + item + "_ID from WORKORDERLINE where WORKORDER_ID = ?)",
                replacementWorkOrderID);
    }

    public void deleteAllMBYOforWinv(long wearerInventoryID, Date dateInactive) throws ServerArchipelException {
        // Removes buyouts charged from the start of the inactive day on; dateInactive binds first
        // because the ofWinv placeholder comes last.
        update("delete from " + item + "MBYO where CHARGEAFTERDATE >= trunc(cast(? as date)) and" + ofWinv, dateInactive, wearerInventoryID);
    }

    public void updateAllMBYOforWinv(long wearerInventoryID, Date oldDate, Date newDate, boolean mbyoProtection) throws ServerArchipelException {
        // Matches on calendar day: a buyout charged at any time on oldDate's day is moved to
        // newDate.
        update("update " + item + "MBYO set CHARGEAFTERDATE = ?, MBYOPROTECTION = ? where trunc(CHARGEAFTERDATE) = trunc(cast(? as date)) and" + ofWinv,
                newDate, mbyoProtection ? "Y" : "N", oldDate, wearerInventoryID);
    }

    public void updateMBYO(long itemID, Date oldDate, Date newDate, boolean checkOldDate, boolean mbyoProtection) throws ServerArchipelException {
        // checkOldDate "N" makes the first operand true, so the date test is skipped; "Y" keeps
        // only buyouts charged from oldDate's day on.
        update("update " + item + "MBYO set CHARGEAFTERDATE = ?, MBYOPROTECTION = ? where " + item + "_ID = ? and INVOICELINE_ID is null"
                + " and (? = 'N' or CHARGEAFTERDATE >= trunc(cast(? as date)))", newDate, mbyoProtection ? "Y" : "N", itemID, checkOldDate ? "Y" : "N", oldDate);
    }

    public ArrayList getLinesToInvoice(long customerID, Date invoiceDate) throws ServerArchipelException {
        throw new UnsupportedOperationException("getLinesToInvoice");
    }

    public void updateMBYOInvoiceLine(ArrayList lines) throws ServerArchipelException {
        throw new UnsupportedOperationException("updateMBYOInvoiceLine");
    }
}

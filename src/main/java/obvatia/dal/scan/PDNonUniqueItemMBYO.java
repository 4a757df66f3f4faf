package obvatia.dal.scan;

import java.util.ArrayList;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import obvatia.bl.scan.NonUniqueItemMBYO;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDNonUniqueItemMBYO.
 */
@Repository
public final class PDNonUniqueItemMBYO extends PersistenceDelegate<NonUniqueItemMBYO> implements IPDNonUniqueItemMBYO {

    /** The buyouts not yet invoiced of the items of a wearer inventory (its last parameter). */
    private static final String OF_WINV = " INVOICELINE_ID is null and NONUNIQUEITEM_ID in (select NONUNIQUEITEM_ID from NONUNIQUEITEM where WEARERINVENTORY_ID = ?)";

    public PDNonUniqueItemMBYO() {
        CREATE = "insert into NONUNIQUEITEMMBYO (NONUNIQUEITEM_ID, CUSTOMER_ID, CHARGEAFTERDATE, MBYOPROTECTION, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(6) + ")";
    }

    @Override
    public long create(PreparedStatement stmt, NonUniqueItemMBYO mbyo, long sysUserID) throws SQLException {
        int index = 1;
        stmt.setLong(index++, mbyo.getID());
        stmt.setLong(index++, mbyo.getCustomerID());
        stmt.setDate(index++, mbyo.getChargeAfterDate());
        stmt.setString(index++, mbyo.isMBYOProtection() ? "Y" : "N");
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        stmt.executeUpdate();
        return mbyo.getID();
    }

    @Override
    public void deleteAllMBYOforReplacementWorkOrder(long replacementWorkOrderID) throws ServerArchipelException {
        update("delete from NONUNIQUEITEMMBYO where INVOICELINE_ID is null and NONUNIQUEITEM_ID in (select NONUNIQUEITEM_ID from WORKORDERLINE where WORKORDER_ID = ?)", replacementWorkOrderID);
    }

    @Override
    public void deleteAllMBYOforWinv(long wearerInventoryID, Date dateInactive) throws ServerArchipelException {
        update("delete from NONUNIQUEITEMMBYO where CHARGEAFTERDATE >= trunc(cast(? as date)) and" + OF_WINV, dateInactive, wearerInventoryID);
    }

    @Override
    public void updateAllMBYOforWinv(long wearerInventoryID, Date oldDate, Date newDate, boolean mbyoProtection) throws ServerArchipelException {
        update("update NONUNIQUEITEMMBYO set CHARGEAFTERDATE = ?, MBYOPROTECTION = ? where trunc(CHARGEAFTERDATE) = trunc(cast(? as date)) and" + OF_WINV, newDate, mbyoProtection ? "Y" : "N", oldDate, wearerInventoryID);
    }

    @Override
    public void updateMBYO(long itemID, Date oldDate, Date newDate, boolean checkOldDate, boolean mbyoProtection) throws ServerArchipelException {
        update("update NONUNIQUEITEMMBYO set CHARGEAFTERDATE = ?, MBYOPROTECTION = ? where NONUNIQUEITEM_ID = ? and INVOICELINE_ID is null and (? = 'N' or CHARGEAFTERDATE >= trunc(cast(? as date)))",
                newDate, mbyoProtection ? "Y" : "N", itemID, checkOldDate ? "Y" : "N", oldDate);
    }

    @Override
    public ArrayList getLinesToInvoice(long customerID, Date invoiceDate) throws ServerArchipelException {
        throw new UnsupportedOperationException("getLinesToInvoice");
    }

    @Override
    public void updateMBYOInvoiceLine(ArrayList lines) throws ServerArchipelException {
        throw new UnsupportedOperationException("updateMBYOInvoiceLine");
    }
}

package obvatia.dal.scan;

import java.util.ArrayList;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import obvatia.bl.scan.UniqueItemMBYO;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDUniqueItemMBYO.
 */
@Repository
public final class PDUniqueItemMBYO extends PersistenceDelegate<UniqueItemMBYO> implements IPDUniqueItemMBYO {

    /** The buyouts not yet invoiced of the items of a wearer inventory (its last parameter). */
    private static final String OF_WINV = " INVOICELINE_ID is null and UNIQUEITEM_ID in (select UNIQUEITEM_ID from UNIQUEITEM where WEARERINVENTORY_ID = ?)";

    public PDUniqueItemMBYO() {
        CREATE = "insert into UNIQUEITEMMBYO (UNIQUEITEM_ID, CUSTOMER_ID, CHARGEAFTERDATE, INVOICELINE_ID, MBYOPROTECTION, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(7) + ")";
    }

    @Override
    public long create(PreparedStatement stmt, UniqueItemMBYO mbyo, long sysUserID) throws SQLException {
        int index = 1;
        stmt.setLong(index++, mbyo.getID());
        stmt.setLong(index++, mbyo.getCustomerID());
        stmt.setDate(index++, mbyo.getChargeAfterDate());
        stmt.setObject(index++, mbyo.getInvoiceLine() == null ? null : mbyo.getInvoiceLine().getID());
        stmt.setString(index++, mbyo.isMBYOProtection() ? "Y" : "N");
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        stmt.executeUpdate();
        return mbyo.getID();
    }

    @Override
    public void deleteAllMBYOforReplacementWorkOrder(long replacementWorkOrderID) throws ServerArchipelException {
        update("delete from UNIQUEITEMMBYO where INVOICELINE_ID is null and UNIQUEITEM_ID in (select UNIQUEITEM_ID from WORKORDERLINE where WORKORDER_ID = ?)", replacementWorkOrderID);
    }

    @Override
    public void deleteAllMBYOforWinv(long wearerInventoryID, Date dateInactive) throws ServerArchipelException {
        update("delete from UNIQUEITEMMBYO where CHARGEAFTERDATE >= trunc(cast(? as date)) and" + OF_WINV, dateInactive, wearerInventoryID);
    }

    @Override
    public void updateAllMBYOforWinv(long wearerInventoryID, Date oldDate, Date newDate, boolean mbyoProtection) throws ServerArchipelException {
        update("update UNIQUEITEMMBYO set CHARGEAFTERDATE = ?, MBYOPROTECTION = ? where trunc(CHARGEAFTERDATE) = trunc(cast(? as date)) and" + OF_WINV, newDate, mbyoProtection ? "Y" : "N", oldDate, wearerInventoryID);
    }

    @Override
    public void updateMBYO(long itemID, Date oldDate, Date newDate, boolean checkOldDate, boolean mbyoProtection) throws ServerArchipelException {
        update("update UNIQUEITEMMBYO set CHARGEAFTERDATE = ?, MBYOPROTECTION = ? where UNIQUEITEM_ID = ? and INVOICELINE_ID is null and (? = 'N' or CHARGEAFTERDATE >= trunc(cast(? as date)))",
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

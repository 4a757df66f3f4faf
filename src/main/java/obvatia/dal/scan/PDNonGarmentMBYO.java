/*
 * Stores buyouts of non-garment product lines in NONGARMENTMBYO. create inserts a row with a fresh
 * id. The removal and the date move only touch rows without an invoice line, and they match rows
 * by the product line id and the calendar day of the charge.
 */
package obvatia.dal.scan;

import java.util.ArrayList;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import obvatia.bl.scan.NonGarmentMBYO;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDNonGarmentMBYO.
 */
@Repository
public final class PDNonGarmentMBYO extends PersistenceDelegate<NonGarmentMBYO> implements IPDNonGarmentMBYO {

    public PDNonGarmentMBYO() {
        // Seven placeholders, filled in this column order by create.
        CREATE = "insert into NONGARMENTMBYO (NONGARMENTMBYO_ID, PRODUCTLISTPERCUSTOMER_ID, QUANTITY, CHARGEAFTERDATE, MBYOPROTECTION, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(7) + ")";
    }

    @Override
    public long create(PreparedStatement stmt, NonGarmentMBYO mbyo, long sysUserID) throws SQLException {
        // A new id is drawn through nextID and stored on the object before binding, so the caller
        // also sees it after the insert.
        mbyo.setID(nextID("NONGARMENTMBYO"));
        int index = 1;
        stmt.setLong(index++, mbyo.getID());
        stmt.setLong(index++, mbyo.getPlpcID());
        stmt.setInt(index++, mbyo.getQuantity());
        stmt.setDate(index++, mbyo.getChargeAfterDate());
        stmt.setString(index++, mbyo.isMBYOProtection() ? "Y" : "N");
        stmt.setLong(index++, sysUserID);
        // The row timestamp is the clock at insert time, not the charge date.
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        stmt.executeUpdate();
        return mbyo.getID();
    }

    @Override
    public void removeForPLPC(long productListPerCustomerID, Date chargeAfterDate) throws ServerArchipelException {
        // Compares with the start of chargeAfterDate's day. A date of the 10th at noon also
        // removes a buyout charged on the 10th at 08:00.
        update("delete from NONGARMENTMBYO where PRODUCTLISTPERCUSTOMER_ID = ? and INVOICELINE_ID is null and CHARGEAFTERDATE >= trunc(cast(? as date))", productListPerCustomerID, chargeAfterDate);
    }

    @Override
    public void updateForPLPC(long productListPerCustomerID, Date oldDate, Date newDate, boolean mbyoProtection) throws ServerArchipelException {
        // Moves only buyouts whose charge falls on oldDate's calendar day; protection is stored as
        // Y or N.
        update("update NONGARMENTMBYO set CHARGEAFTERDATE = ?, MBYOPROTECTION = ? where PRODUCTLISTPERCUSTOMER_ID = ? and INVOICELINE_ID is null and trunc(CHARGEAFTERDATE) = trunc(cast(? as date))",
                newDate, mbyoProtection ? "Y" : "N", productListPerCustomerID, oldDate);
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

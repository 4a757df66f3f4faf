/*
 * Writes the MBYO row of a unique item. The constructor passes "UNIQUEITEM" to ItemMBYOPD and
 * builds the seven-column insert, and create fills it in column order and runs it once per call.
 */
package obvatia.dal.scan;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import obvatia.bl.scan.UniqueItemMBYO;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDUniqueItemMBYO.
 */
@Repository
public final class PDUniqueItemMBYO extends ItemMBYOPD<UniqueItemMBYO> implements IPDUniqueItemMBYO {

    public PDUniqueItemMBYO() {
        super("UNIQUEITEM");
        // getParams(7) must match the seven columns and the seven set calls in create; adding a
        // column means changing all three.
        CREATE = "insert into UNIQUEITEMMBYO (UNIQUEITEM_ID, CUSTOMER_ID, CHARGEAFTERDATE, INVOICELINE_ID, MBYOPROTECTION, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(7) + ")";
    }

    @Override
    public long create(PreparedStatement stmt, UniqueItemMBYO mbyo, long sysUserID) throws SQLException {
        int index = 1;
        stmt.setLong(index++, mbyo.getID());
        stmt.setLong(index++, mbyo.getCustomerID());
        stmt.setDate(index++, mbyo.getChargeAfterDate());
        // The invoice line id is null when the item has no invoice line.
        stmt.setObject(index++, mbyo.getInvoiceLine() == null ? null : mbyo.getInvoiceLine().getID());
        stmt.setString(index++, mbyo.isMBYOProtection() ? "Y" : "N");
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        stmt.executeUpdate();
        // The key is the item's own id, not a sequence value, so that id is what comes back.
        return mbyo.getID();
    }
}

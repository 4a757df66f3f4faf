/*
 * Stores buyouts of non-unique items. The inherited deletes and date moves work on
 * NONUNIQUEITEMMBYO, and create inserts a row keyed by the item's own id.
 */
package obvatia.dal.scan;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import obvatia.bl.scan.NonUniqueItemMBYO;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDNonUniqueItemMBYO.
 */
@Repository
public final class PDNonUniqueItemMBYO extends ItemMBYOPD<NonUniqueItemMBYO> implements IPDNonUniqueItemMBYO {

    public PDNonUniqueItemMBYO() {
        super("NONUNIQUEITEM");
        // There is no separate buyout id: the first column is the item id, so mbyo.getID() must
        // already hold the non-unique item id.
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
}

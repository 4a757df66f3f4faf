/*
 * Stores on-site inventory adjustments as children of a distribution point's product list line.
 * The constructor sets the insert and remove-all statements, and create fills a prepared insert in
 * CREATE's column order. setParentID ties an adjustment to its parent line, and
 * storeAllForProductListPerDistribPoint passes the list and parent ID to the inherited storeAll.
 */
package obvatia.dal.delivery;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import obvatia.bl.delivery.OnSiteInventoryAdjustment;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Writes the on-site inventory adjustments of the products of distribution points (ONSITEINVENTORYADJUSTMENT).
 */
@Repository
public final class PDOnSiteInventoryAdjustment extends PersistenceDelegate<OnSiteInventoryAdjustment> implements IPDOnSiteInventoryAdjustment {

    public PDOnSiteInventoryAdjustment() {
        CREATE = "insert into ONSITEINVENTORYADJUSTMENT (PRODUCTLISTPERDISTRIBPOINT_ID, ADJUSTMENTDATE, QUANTITY, SYSTEMUSER_ID, TIMESTAMP, "
                + " ONSITEINVENTORYADJUSTMENT_ID) values (" + getParams(6) + ")";
        // Deletes every adjustment of one product list line; the parent ID is its only parameter.
        REMOVE_ALL = "delete from ONSITEINVENTORYADJUSTMENT where PRODUCTLISTPERDISTRIBPOINT_ID = ?";
    }

    @Override
    public long create(PreparedStatement stmt, OnSiteInventoryAdjustment adjustment, long sysUserID) throws SQLException {
        // The ID is taken from the table's sequence before the insert and set on the object,
        // because it is bound as the last column.
        adjustment.setID(nextID("ONSITEINVENTORYADJUSTMENT"));
        executeUpdate(stmt, adjustment.getProductListPerDistribPointID(), adjustment.getAdjustmentDate(), adjustment.getQuantity(), sysUserID,
                new Timestamp(System.currentTimeMillis()), adjustment.getID());
        return adjustment.getID();
    }

    @Override
    protected void setParentID(OnSiteInventoryAdjustment adjustment, long plpdID) {
        adjustment.setProductListPerDistribPointID(plpdID);
    }

    @Override
    public void storeAllForProductListPerDistribPoint(ArrayList<OnSiteInventoryAdjustment> adjustments, long productListPerDistribPointID) throws ServerArchipelException {
        storeAll(productListPerDistribPointID, adjustments);
    }
}

package obvatia.dal.customer;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes the products of distribution points (PRODUCTLISTPERDISTRIBPOINT).
 */
@Repository
public final class PDProductListPerDistributionPoint extends PersistenceDelegate<ProductListPerDistributionPoint> implements IPDProductListPerDistributionPoint {

    private static final String COLUMNS = "DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, COUNTSEQUENCE, ADJUSTCIRCINVENTORY, "
            + "ORDERINGMETHOD, COUNTSTARTDATE, COUNTENDDATE, SYSTEMUSER_ID, TIMESTAMP";
    /** The rows of the distribution point, product and finishing method, of the size or of every size when the size is "*". */
    private static final String OF_DIP = " where DISTRIBUTIONPOINT_ID = ? and PRODUCT_ID = ? and (SIZEDEFINITION_ID = ? or ? = ?) and FINISHINGMETHOD_ID = ? ";

    public PDProductListPerDistributionPoint() {
        CREATE = "insert into PRODUCTLISTPERDISTRIBPOINT (" + COLUMNS + ", PRODUCTLISTPERDISTRIBPOINT_ID) values (" + getParams(12) + ")";
        STORE = "update PRODUCTLISTPERDISTRIBPOINT set " + COLUMNS.replace(",", " = ?,") + " = ? where PRODUCTLISTPERDISTRIBPOINT_ID = ?";
        LOAD = "select COUNTSEQUENCE, ADJUSTCIRCINVENTORY, ORDERINGMETHOD, COUNTSTARTDATE, COUNTENDDATE, SYSTEMUSER_ID, TIMESTAMP "
                + " from PRODUCTLISTPERDISTRIBPOINT where PRODUCTLISTPERDISTRIBPOINT_ID = ?";
    }

    private static int bind(PreparedStatement stmt, ProductListPerDistributionPoint p, long sysUserID) throws SQLException {
        return executeUpdate(stmt, p.getDistributionPoint().getID(), p.getProduct().getID(), p.getSizeDefinition().getID(), p.getFinishingMethod().getID(),
                p.getCountSequence(), p.getAdjustCircInventory(), p.getOrderingMethod(), p.getCountStartDate(), p.getCountEndDate(), sysUserID,
                new Timestamp(System.currentTimeMillis()), p.getID());
    }

    @Override
    public long create(PreparedStatement stmt, ProductListPerDistributionPoint plpd, long sysUserID) throws SQLException {
        plpd.setID(nextID("PRODUCTLISTPERDISTRIBPOINT"));
        bind(stmt, plpd, sysUserID);
        return plpd.getID();
    }

    @Override
    public void store(PreparedStatement stmt, ProductListPerDistributionPoint plpd, long sysUserID) throws SQLException {
        if (bind(stmt, plpd, sysUserID) == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
    }

    /** Reads the counting data of the row; the distribution point, product, size and finishing method are the caller's. */
    @Override
    protected void loadInfo(ResultSet rs, ProductListPerDistributionPoint plpd) throws SQLException {
        plpd.setCountSequence(rs.getInt(1));
        plpd.setAdjustCircInventory(rs.getInt(2));
        plpd.setOrderingMethod(rs.getInt(3));
        plpd.setCountStartDate(rs.getDate(4));
        plpd.setCountEndDate(rs.getDate(5));
        plpd.setSystemUserID(rs.getLong(6));
        plpd.setTimestamp(rs.getTimestamp(7));
    }

    /**
     * Moves the distribution point's rows of the product and size (the size "*": all sizes) from the old to the new finishing method,
     * with their standard delivery lines from the old to the new product list line; a row whose product and size the distribution
     * point already has with the new finishing method stays. Gives [number moved, number that stayed].
     */
    @Override
    public ArrayList<Integer> changeFinishingMethod(long distributionPointID, long productID, long sizeDefinitionID, long oldFinishingMethodID,
            long newFinishingMethodID, String newFinishingMethodCode, long sizeStarID, long oldPLPCID, long newPLPCID, long reasonCodeID)
            throws ServerArchipelException {
        Object[] params = {distributionPointID, productID, sizeDefinitionID, sizeDefinitionID, sizeStarID, oldFinishingMethodID};
        int moved = update("update PRODUCTLISTPERDISTRIBPOINT P set FINISHINGMETHOD_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?" + OF_DIP
                + " and not exists (select 1 from PRODUCTLISTPERDISTRIBPOINT N where N.DISTRIBUTIONPOINT_ID = P.DISTRIBUTIONPOINT_ID "
                + " and N.PRODUCT_ID = P.PRODUCT_ID and N.SIZEDEFINITION_ID = P.SIZEDEFINITION_ID and N.FINISHINGMETHOD_ID = ?)",
                newFinishingMethodID, getSysUserID(), new Timestamp(System.currentTimeMillis()), distributionPointID, productID, sizeDefinitionID,
                sizeDefinitionID, sizeStarID, oldFinishingMethodID, newFinishingMethodID);
        if (newPLPCID > 0) {
            update("update STANDARDDELIVERYLINE set PRODUCTLISTPERCUSTOMER_ID = ? where PRODUCTLISTPERCUSTOMER_ID = ? and PRODUCTLISTPERDISTRIBPOINT_ID in "
                    + " (select PRODUCTLISTPERDISTRIBPOINT_ID from PRODUCTLISTPERDISTRIBPOINT" + OF_DIP + ")", newPLPCID, oldPLPCID,
                    distributionPointID, productID, sizeDefinitionID, sizeDefinitionID, sizeStarID, newFinishingMethodID);
        }
        int stayed = (int) queryLong("select count(*) from PRODUCTLISTPERDISTRIBPOINT" + OF_DIP, params);
        return new ArrayList<>(Arrays.asList(moved, stayed));
    }

    @Override
    public int getMaxSequenceForDistributionPoint(long distributionPointID) throws ServerArchipelException {
        return (int) queryLong("select coalesce(max(COUNTSEQUENCE), 0) from PRODUCTLISTPERDISTRIBPOINT where DISTRIBUTIONPOINT_ID = ?", distributionPointID);
    }

    /** The id of the distribution point's row of the product, size and finishing method; 0 when there is none. */
    @Override
    public long getPLPDPID(long distributionPointID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException {
        return queryLong("select PRODUCTLISTPERDISTRIBPOINT_ID from PRODUCTLISTPERDISTRIBPOINT where DISTRIBUTIONPOINT_ID = ? and PRODUCT_ID = ? "
                + " and SIZEDEFINITION_ID = ? and FINISHINGMETHOD_ID = ?", distributionPointID, productID, sizeDefinitionID, finishingMethodID);
    }

    /** The sizes of the product at the distribution point, each with the id of its row (of any finishing method). */
    @Override
    public Map<Long, Long> getProductAllSizesListPerDistributionPoint(long productID, long distributionPointID) throws ServerArchipelException {
        Map<Long, Long> sizes = new HashMap<>();
        query("select SIZEDEFINITION_ID, PRODUCTLISTPERDISTRIBPOINT_ID from PRODUCTLISTPERDISTRIBPOINT where PRODUCT_ID = ? and DISTRIBUTIONPOINT_ID = ?",
                rs -> sizes.put(rs.getLong(1), rs.getLong(2)), productID, distributionPointID);
        return sizes;
    }
}

/*
 * Reads a distribution point's unprocessed internet orders, writes their lines and works out
 * standard amounts for them. The order lookup and the shared UNPROCESSED_LINES filter both treat
 * an order as unprocessed when PROCESSED = 'N'. So changeFinishingMethod touches only lines of the
 * orders that getNotProcessedForDistrPoint returns.
 */
package obvatia.dal.delivery;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes the internet orders of distribution points and their lines (INTERNETORDER, INTERNETORDERLINE).
 */
@Repository
public final class PDInternetOrder extends PersistenceDelegate<InternetOrder> implements IPDInternetOrder {

    /** The lines of the product in the old finishing method, of the size or of every size when it is "*", in the unprocessed orders of the distribution point. */
    private static final String UNPROCESSED_LINES = " where L.PRODUCT_ID = ? and (L.SIZEDEFINITION_ID = ? or ? = ?) and L.FINISHINGMETHOD_ID = ? "
            + " and L.INTERNETORDER_ID in (select INTERNETORDER_ID from INTERNETORDER where DISTRIBUTIONPOINT_ID = ? and PROCESSED = 'N') ";

    @Override
    public ArrayList<InternetOrder> getNotProcessedForDistrPoint(long distributionPointID) throws ServerArchipelException {
        // Only the ID and order date are filled in, with the oldest order first.
        return query("select INTERNETORDER_ID, ORDERDATE from INTERNETORDER where DISTRIBUTIONPOINT_ID = ? and PROCESSED = 'N' order by ORDERDATE", rs -> {
            InternetOrder order = new InternetOrder();
            order.setID(rs.getLong(1));
            order.setDate(rs.getDate(2));
            return order;
        }, distributionPointID);
    }

    /**
     * The quantity of the delivery variation of the line's product at its distribution point on the date, else the amount of the day;
     * 0 when the line is not valid on the date or not one of the customer's department.
     */
    @Override
    public int returnStdAmount(long standardDeliveryLineID, Date date, long customerID, long departmentID, int standardDeliveryAmount) throws ServerArchipelException {
        // The day's amount is bound as the coalesce fallback, so it is kept when no variation
        // exists on that date. For example, an amount of 4 with a variation of 6 gives 6, and
        // without a variation it gives 4. The date is bound twice: once to pick the variation and
        // once to check that the line is valid on that date.
        return (int) queryLong("select coalesce(V.QUANTITY, ?) from STANDARDDELIVERYLINE S "
                + " join PRODUCTLISTPERDISTRIBPOINT D on D.PRODUCTLISTPERDISTRIBPOINT_ID = S.PRODUCTLISTPERDISTRIBPOINT_ID "
                + " join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = D.DISTRIBUTIONPOINT_ID left join DELIVERYVARIATIONS V on V.DISTRIBUTIONPOINT_ID = D.DISTRIBUTIONPOINT_ID "
                + " and V.PRODUCT_ID = D.PRODUCT_ID and V.SIZEDEFINITION_ID = D.SIZEDEFINITION_ID and V.FINISHINGMETHOD_ID = D.FINISHINGMETHOD_ID and V.DELIVERYDATE = ? "
                + " where S.STANDARDDELIVERYLINE_ID = ? and DP.CUSTOMER_ID = ? and DP.DEPARTMENT_ID = ? and ? between S.DATEACTIVE and S.DATEINACTIVE",
                standardDeliveryAmount, date, standardDeliveryLineID, customerID, departmentID, date);
    }

    @Override
    public void createLine(long internetOrderID, InternetOrderLine line) throws ServerArchipelException {
        // The sequence supplies the ID, so ten placeholders cover the other columns. Code and
        // description are copied from the product, with the description in the session's current
        // language, so the line stores the text as it was when written.
        update("insert into INTERNETORDERLINE (INTERNETORDERLINE_ID, INTERNETORDER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, PRODUCTCODE, "
                + " DESCRIPTION, ORDERTYPE, STANDARDDELIVERYAMOUNT, SYSTEMUSER_ID, TIMESTAMP) values (INTERNETORDERLINE_SEQ.nextval, " + getParams(10) + ")",
                internetOrderID, line.getProduct().getID(), line.getSizeDefinition().getID(), line.getFinishingMethod().getID(), line.getProduct().getCode(),
                line.getProduct().getDescription(getSession().getCurrentLanguage()), line.getType(), line.getStandardDeliveryAmount(), getSysUserID(),
                new Timestamp(System.currentTimeMillis()));
    }

    @Override
    public ArrayList<Integer> changeFinishingMethod(long distributionPointID, long productID, long sizeDefinitionID, long oldFinishingMethodID,
            long newFinishingMethodID, long sizeStarID) throws ServerArchipelException {
        // Moves the lines first, skipping any line whose order already holds the same product and
        // size in the new finishing method.
        int moved = update("update INTERNETORDERLINE L set FINISHINGMETHOD_ID = ?" + UNPROCESSED_LINES + " and not exists (select 1 from INTERNETORDERLINE N "
                + " where N.INTERNETORDER_ID = L.INTERNETORDER_ID and N.PRODUCT_ID = L.PRODUCT_ID and N.SIZEDEFINITION_ID = L.SIZEDEFINITION_ID and N.FINISHINGMETHOD_ID = ?)",
                newFinishingMethodID, productID, sizeDefinitionID, sizeDefinitionID, sizeStarID, oldFinishingMethodID, distributionPointID, newFinishingMethodID);
        // Counts after the update, so only lines still in the old finishing method are counted;
        // these are the lines that could not move. PDDeliveryVariations instead counts before its
        // update and subtracts.
        int stayed = (int) queryLong("select count(*) from INTERNETORDERLINE L" + UNPROCESSED_LINES, productID, sizeDefinitionID, sizeDefinitionID, sizeStarID,
                oldFinishingMethodID, distributionPointID);
        // Gives [moved, stayed]. For example, 3 lines moved and 1 blocked give [3, 1].
        return new ArrayList<>(Arrays.asList(moved, stayed));
    }
}

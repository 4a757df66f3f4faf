package obvatia.dal.customer;

import java.util.ArrayList;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import obvatia.bl.AmountPerDay;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.product.Activity;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes standard delivery lines (STANDARDDELIVERYLINE) and their amounts per day (STANDARDDELIVERYAMOUNT).
 */
@Repository
public final class PDStandardDeliveryLine extends PersistenceDelegate<StandardDeliveryLine> implements IPDStandardDeliveryLine {

    /** The lines of the customer's product list lines, of the activity's products when an activity is given. */
    private static final String OF_CUSTOMER = " PRODUCTLISTPERCUSTOMER_ID in (select P.PRODUCTLISTPERCUSTOMER_ID from PRODUCTLISTPERCUSTOMER P "
            + " join PRODUCT PR on PR.PRODUCT_ID = P.PRODUCT_ID where P.CUSTOMER_ID = ? and (? <= 0 or PR.ACTIVITY_ID = ?)) ";

    public PDStandardDeliveryLine() {
        CREATE = "insert into STANDARDDELIVERYLINE (PRODUCTLISTPERDISTRIBPOINT_ID, PRODUCTLISTPERCUSTOMER_ID, STANDARDDELIVERY, DATEACTIVE, DATEINACTIVE, "
                + " LOCATION, SEASON, SYSTEMUSER_ID, TIMESTAMP, STANDARDDELIVERYLINE_ID) values (" + getParams(10) + ")";
    }

    @Override
    public long create(PreparedStatement stmt, StandardDeliveryLine sdl, long sysUserID) throws SQLException {
        long id = nextID("STANDARDDELIVERYLINE");
        executeUpdate(stmt, sdl.getProductListPerDistrPoint().getID(), sdl.getProductListPerCustomerID(), sdl.getStandardDelivery(), sdl.getDateActive(),
                sdl.getDateInactive(), sdl.getLocation(), sdl.getSeason(), sysUserID, new Timestamp(System.currentTimeMillis()), id);
        sdl.setID(id);
        return id;
    }

    /**
     * Creates the line with its amounts per day. A line that exists already (same product of the distribution point and start date)
     * gives a UniqueConstrainedException, which is logged first when asked.
     */
    @Override
    public long create(StandardDeliveryLine sdl, boolean logUniqueConstrainedException) throws ServerArchipelException {
        try {
            create(sdl);
        } catch (UniqueConstrainedException e) {
            if (logUniqueConstrainedException) {
                ExceptionHandlerServer.handleWithLogOnly(e, getResourceBundle().getString("msgSDLExists"));
            }
            throw e;
        }
        if (sdl.getAllAmounts() != null) {
            for (AmountPerDay amount : sdl.getAllAmounts()) {
                update("insert into STANDARDDELIVERYAMOUNT (STANDARDDELIVERYLINE_ID, DAYNUMBER, AMOUNT) values (?, ?, ?)", sdl.getID(),
                        amount.getDayNumber(), amount.getAmount());
            }
        }
        return sdl.getID();
    }

    /** Gives a product of a distribution point that has no line one line for each matching product list line of the customer, with no amounts. */
    @Override
    public void createNotExistingSDL(long plpdID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException {
        update("insert into STANDARDDELIVERYLINE (STANDARDDELIVERYLINE_ID, PRODUCTLISTPERDISTRIBPOINT_ID, PRODUCTLISTPERCUSTOMER_ID, DATEACTIVE, DATEINACTIVE, "
                + " SYSTEMUSER_ID, TIMESTAMP) select STANDARDDELIVERYLINE_SEQ.nextval, D.PRODUCTLISTPERDISTRIBPOINT_ID, P.PRODUCTLISTPERCUSTOMER_ID, P.DATEACTIVE, "
                + " P.DATEINACTIVE, ?, ? from PRODUCTLISTPERDISTRIBPOINT D join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = D.DISTRIBUTIONPOINT_ID "
                + " join PRODUCTLISTPERCUSTOMER P on P.CUSTOMER_ID = DP.CUSTOMER_ID and P.PRODUCT_ID = ? and P.SIZEDEFINITION_ID = ? and P.FINISHINGMETHOD_ID = ? "
                + " where D.PRODUCTLISTPERDISTRIBPOINT_ID = ? and not exists (select 1 from STANDARDDELIVERYLINE S where S.PRODUCTLISTPERDISTRIBPOINT_ID = ?)",
                getSysUserID(), new Timestamp(System.currentTimeMillis()), productID, sizeDefinitionID, finishingMethodID, plpdID, plpdID);
    }

    /** Removes the customer's lines (of the activity when given) that start after the date. */
    @Override
    public void deleteFutureSDLofCustomer(long customerID, Date inactiveDate, Activity activity) throws ServerArchipelException {
        long activityID = activity != null ? activity.getID() : -1;
        update("delete from STANDARDDELIVERYLINE where DATEACTIVE > ? and" + OF_CUSTOMER, inactiveDate, customerID, activityID, activityID);
    }

    /** Ends the customer's lines (of the activity when given) that run on past the date at the date. */
    @Override
    public void updateStandardDeliveryLineEndDate(long customerID, Date inactiveDate, Activity activity) throws ServerArchipelException {
        long activityID = activity != null ? activity.getID() : -1;
        update("update STANDARDDELIVERYLINE set DATEINACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where DATEINACTIVE > ? and DATEACTIVE <= ? and" + OF_CUSTOMER,
                inactiveDate, getSysUserID(), new Timestamp(System.currentTimeMillis()), inactiveDate, inactiveDate, customerID, activityID, activityID);
    }

    /** Gives the lines of the product list line the start date (kept when null) and the end date. */
    @Override
    public void updateSDLLifespan(long plpcID, Date dateActive, Date dateInactive) throws ServerArchipelException {
        update("update STANDARDDELIVERYLINE set DATEACTIVE = coalesce(?, DATEACTIVE), DATEINACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PRODUCTLISTPERCUSTOMER_ID = ?",
                dateActive, dateInactive, getSysUserID(), new Timestamp(System.currentTimeMillis()), plpcID);
    }

    /** Gives the lines of the product list line that had the old location the new one. */
    @Override
    public void updateStandardDeliveryLineLocation(long plpcID, String newLocation, String oldLocation) throws ServerArchipelException {
        update("update STANDARDDELIVERYLINE set LOCATION = ? where PRODUCTLISTPERCUSTOMER_ID = ? and coalesce(LOCATION, ' ') = coalesce(?, ' ')",
                newLocation, plpcID, oldLocation);
    }

    /** Sets the amount of the day (-1: every day) of the lines of the product at the distribution point that are valid on the date; the number of amounts set. */
    @Override
    public int updateStdDelAmntForAvgCalculation(long distributionPointID, long productID, long sizeDefinitionID, long finishingMethodID, int dayNumber,
            int amount, Date date) throws ServerArchipelException {
        return update("update STANDARDDELIVERYAMOUNT set AMOUNT = ? where (? = -1 or DAYNUMBER = ?) and STANDARDDELIVERYLINE_ID in (select S.STANDARDDELIVERYLINE_ID "
                + " from STANDARDDELIVERYLINE S join PRODUCTLISTPERDISTRIBPOINT D on D.PRODUCTLISTPERDISTRIBPOINT_ID = S.PRODUCTLISTPERDISTRIBPOINT_ID "
                + " where D.DISTRIBUTIONPOINT_ID = ? and D.PRODUCT_ID = ? and D.SIZEDEFINITION_ID = ? and D.FINISHINGMETHOD_ID = ? and ? between S.DATEACTIVE and S.DATEINACTIVE)",
                amount, dayNumber, dayNumber, distributionPointID, productID, sizeDefinitionID, finishingMethodID, date);
    }

    /** The lines of the product list line valid in the period (only active: still valid at its end), with their standard quantity. */
    @Override
    public ArrayList getSDLToInvoice(long plpcID, Date startDate, Date endDate, boolean onlyActive, int invoiceInactiveCPLProducts) throws ServerArchipelException {
        return query("select STANDARDDELIVERYLINE_ID, STANDARDDELIVERY from STANDARDDELIVERYLINE where PRODUCTLISTPERCUSTOMER_ID = ? and DATEACTIVE <= ? "
                + " and DATEINACTIVE > ? order by DATEACTIVE", rs -> {
                    StandardDeliveryLine sdl = new StandardDeliveryLine();
                    sdl.setID(rs.getLong(1));
                    sdl.setStandardDelivery(rs.getInt(2));
                    return sdl;
                }, plpcID, endDate, onlyActive ? endDate : startDate);
    }
}

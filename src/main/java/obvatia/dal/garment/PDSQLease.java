/*
 * Reads and writes a customer's weekly lease lines. getNewLeaseLines derives unsaved lines from
 * wearer inventories on leased product list lines, and create inserts them with sequence IDs.
 * getLinesToInvoiceForCustomer reads saved lines not yet invoiced, with their IDs, and
 * setLinesToInvoiced stamps those IDs with the invoice header. Both queries share the COLUMNS
 * layout, so one reader serves them.
 */
package obvatia.dal.garment;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.SQLease;
import obvatia.bl.garment.StatusQuoHeader;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import org.springframework.stereotype.Repository;

/**
 * Implements IPDSQLease: the week's lease lines of a customer's leased garments (SQLEASE), invoiced by INVOICEHEADER_ID.
 */
@Repository
public final class PDSQLease extends PersistenceDelegate<SQLease> implements IPDSQLease {

    /**
     * The order matters: read takes these values from positions 1 to 10, and create binds its ten
     * values in this order.
     */
    private static final String COLUMNS = "CUSTOMER_ID, BUSINESSUNIT_ID, WEEKYEAR, WEEKNUMBER, WEAREREMPLOYMENT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, QUANTITY, PRICE";

    /** Reads the COLUMNS (from CUSTOMER_ID on, which it skips) and, when the query has it, SQLEASE_ID. */
    private static SQLease read(ResultSet rs) throws SQLException {
        SQLease line = new SQLease();
        StatusQuoHeader header = new StatusQuoHeader();
        header.setProcessBusinessUnit(new BusinessUnit(rs.getLong(2)));
        header.setYear(rs.getInt(3));
        header.setWeek(rs.getInt(4));
        line.setStatusQuoHeader(header);
        long weID = rs.getLong(5);
        // A null employment or distribution point leaves the field null, rather than an object
        // with ID 0 from getLong.
        if (!rs.wasNull()) {
            line.setWearerEmployment(new WearerEmployment());
            line.getWearerEmployment().setID(weID);
        }
        long dpID = rs.getLong(6);
        if (!rs.wasNull()) {
            line.setDistributionPoint(new DistributionPoint());
            line.getDistributionPoint().setID(dpID);
        }
        line.setProduct(new Product(rs.getLong(7)));
        line.setSizeDefinition(new SizeDefinition(rs.getLong(8)));
        line.setQuantity(rs.getDouble(9));
        line.setPrice(rs.getDouble(10));
        // Only getLinesToInvoiceForCustomer adds SQLEASE_ID as column 11. The new-line query
        // yields exactly ten columns, so those lines get no ID here.
        if (rs.getMetaData().getColumnCount() > 10) {
            line.setID(rs.getLong(11));
        }
        return line;
    }

    /** The customer's lease lines of the business unit not invoiced yet, by product, size and price. */
    @Override
    public ArrayList getLinesToInvoiceForCustomer(long customerID, long businessUnitID) throws ServerArchipelException {
        // The order keeps lines of the same product, size and price together, and SQLEASE_ID fixes
        // the order among ties.
        return query("select " + COLUMNS + ", SQLEASE_ID from SQLEASE where CUSTOMER_ID = ? and BUSINESSUNIT_ID = ? and INVOICEHEADER_ID is null "
                + " order by PRODUCT_ID, SIZEDEFINITION_ID, PRICE, SQLEASE_ID", PDSQLease::read, customerID, businessUnitID);
    }

    @Override
    public void setLinesToInvoiced(ArrayList leaseLines, InvoiceHeader invoiceHeader) throws ServerArchipelException {
        for (Object line : leaseLines) {
            // There is one update per line, by its ID, so the lines must carry SQLEASE_ID, as
            // those read by getLinesToInvoiceForCustomer do.
            update("update SQLEASE set INVOICEHEADER_ID = ? where SQLEASE_ID = ?", invoiceHeader.getID(), ((SQLease) line).getID());
        }
    }

    /**
     * One line a wearer inventory of the customer, active on the date, whose product list line active on the date is
     * leased (billing method 5), with its garments in circulation, unless the week has a line for it already.
     */
    @Override
    public ArrayList<SQLease> getNewLeaseLines(long customerID, long businessUnitID, Date date) throws ServerArchipelException {
        // The year and week are taken together from the date. Both are needed to match the
        // WEEKYEAR and WEEKNUMBER of lines already in the table.
        int year = ABSUtil.getYearNumberOfWeek(date);
        int week = ABSUtil.getWeekNumber(date);
        // The inner query puts 0 for business unit, year, week and price. The QUANTITY > 0 filter
        // sits in the outer query because a column alias cannot be used in the WHERE that defines
        // it. The parameters are the customer, the date for the inventory end, the date for the
        // product list window, then year and week.
        ArrayList<SQLease> lines = query("select * from (select W.CUSTOMER_ID, 0 BU, 0 Y, 0 WK, WI.WEAREREMPLOYMENT_ID, WE.DISTRIBUTIONPOINT_ID, WI.PRODUCT_ID, WI.SIZEDEFINITION_ID, "
                + PDWearerInventory.IN_CIRCULATION + " QUANTITY, 0 PRICE from WEARERINVENTORY WI join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = WI.WEAREREMPLOYMENT_ID "
                + " join WEARER W on W.WEARER_ID = WE.WEARER_ID where W.CUSTOMER_ID = ? and WI.DATEINACTIVE > ? and exists (select 1 from PRODUCTLISTPERCUSTOMER P "
                + " where P.CUSTOMER_ID = W.CUSTOMER_ID and P.PRODUCT_ID = WI.PRODUCT_ID and P.SIZEDEFINITION_ID = WI.SIZEDEFINITION_ID and P.FINISHINGMETHOD_ID = WI.FINISHINGMETHOD_ID "
                + " and P.BILLINGMETHOD = 5 and ? between P.DATEACTIVE and P.DATEINACTIVE) and not exists (select 1 from SQLEASE L where L.WEAREREMPLOYMENT_ID = WI.WEAREREMPLOYMENT_ID "
                + " and L.PRODUCT_ID = WI.PRODUCT_ID and L.SIZEDEFINITION_ID = WI.SIZEDEFINITION_ID and L.WEEKYEAR = ? and L.WEEKNUMBER = ?)) X where QUANTITY > 0",
                PDSQLease::read, customerID, date, date, year, week);
        // Replaces the placeholder zeros with the caller's business unit and the computed week.
        for (SQLease line : lines) {
            line.getStatusQuoHeader().setProcessBusinessUnit(new BusinessUnit(businessUnitID));
            line.getStatusQuoHeader().setYear(year);
            line.getStatusQuoHeader().setWeek(week);
        }
        return lines;
    }

    @Override
    public void create(long customerID, ArrayList<SQLease> lines) throws ServerArchipelException {
        for (SQLease line : lines) {
            StatusQuoHeader header = line.getStatusQuoHeader();
            // The ten COLUMNS take the given customer ID and the line's values. The ID comes from
            // SQLEASE_SEQ, and a missing employment or distribution point is written as null.
            update("insert into SQLEASE (" + COLUMNS + ", SQLEASE_ID, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(10) + ", SQLEASE_SEQ.nextval, ?, ?)",
                    customerID, header.getProcessBusinessUnit().getID(), header.getYear(), header.getWeek(),
                    line.getWearerEmployment() == null ? null : line.getWearerEmployment().getID(),
                    line.getDistributionPoint() == null ? null : line.getDistributionPoint().getID(), line.getProduct().getID(),
                    line.getSizeDefinition().getID(), line.getQuantity(), line.getPrice(), getSysUserID(), new Timestamp(System.currentTimeMillis()));
        }
    }
}

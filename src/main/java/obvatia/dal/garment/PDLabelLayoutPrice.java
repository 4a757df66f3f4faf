/*
 * Persists label layout prices in LABELLAYOUTPRICE, each a price for a label layout from a start
 * date onward. The constructor fills the inherited statement texts, the query methods and loadInfo
 * map rows through read, and create and store bind the insert and update parameters through
 * createOrStore. getActualPrice picks the price in force on a date: the one with the latest start
 * date not after it.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.IPOPrice;
import obvatia.bl.garment.LabelLayoutPrice;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Reads and writes the prices of label layouts.
 */
@Repository
public final class PDLabelLayoutPrice extends PersistenceDelegate<LabelLayoutPrice> implements IPDLabelLayoutPrice {

    /**
     * Column 1 is the ID, which callers pass to the LabelLayoutPrice constructor; read takes
     * columns 2 to 6 in this order.
     */
    private static final String SELECT = " select LLP.LABELLAYOUTPRICE_ID, LLP.LABELLAYOUT_ID, LLP.STARTDATE, LLP.PRICE, LLP.SYSTEMUSER_ID, LLP.TIMESTAMP  from LABELLAYOUTPRICE LLP ";

    public PDLabelLayoutPrice() {
        // The placeholders of CREATE and STORE follow the order createOrStore binds them: the ID
        // first on insert, last on update.
        CREATE = " insert into LABELLAYOUTPRICE  (LABELLAYOUTPRICE_ID, LABELLAYOUT_ID, STARTDATE, PRICE, SYSTEMUSER_ID, TIMESTAMP )  values ( " + getParams(6) + " )";
        STORE = " update LABELLAYOUTPRICE  set  LABELLAYOUT_ID = ?, STARTDATE = ?, PRICE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?  where LABELLAYOUTPRICE_ID = ? ";
        REMOVE = " delete from LABELLAYOUTPRICE where LABELLAYOUTPRICE_ID = ? ";
        LOAD = SELECT + " where LLP.LABELLAYOUTPRICE_ID = ? ";
        LOCK_AND_GET_UPD_INFO = " select SYSTEMUSER_ID, TIMESTAMP from LABELLAYOUTPRICE where LABELLAYOUTPRICE_ID = ? for update ";
    }

    @Override
    public ArrayList<LabelLayoutPrice> getCollection(SelectionCriteria sc) throws ServerArchipelException {
        return query(SELECT, sc, "LLP.STARTDATE", rs -> read(rs, new LabelLayoutPrice(rs.getLong(1))));
    }

    @Override
    public IPOPrice getActualPrice(long labelLayoutID, Date date) throws ServerArchipelException {
        // Rows come newest start date first, so the first row is the price in force on the date:
        // with prices starting on days 1 and 10 of a month, day 5 gets the day-1 price and day 12
        // the day-10 one.
        return queryOne(SELECT + " where LLP.LABELLAYOUT_ID = ? and LLP.STARTDATE <= ?  order by LLP.STARTDATE desc ",
                rs -> read(rs, new LabelLayoutPrice(rs.getLong(1))), labelLayoutID, date);
    }

    @Override
    protected void loadInfo(ResultSet rs, LabelLayoutPrice price) throws SQLException {
        read(rs, price);
    }

    private static LabelLayoutPrice read(ResultSet rs, LabelLayoutPrice price) throws SQLException {
        int index = 2;
        price.setLabelLayoutID(rs.getLong(index++));
        price.setStartDate(rs.getDate(index++));
        price.setPrice(rs.getDouble(index++));
        price.setSystemUserID(rs.getLong(index++));
        price.setTimestamp(rs.getTimestamp(index++));
        return price;
    }

    /**
     * On create, takes a new ID from nextID for LABELLAYOUTPRICE, sets it on the price before
     * binding and returns it; on store returns 0. The user ID passed in and the current time are
     * written, not the ones the price holds.
     */
    public long createOrStore(PreparedStatement stmt, LabelLayoutPrice price, long sysUserID, boolean createOperation) throws SQLException {
        long id = 0;
        int index = 1;
        if (createOperation) {
            id = nextID("LABELLAYOUTPRICE");
            price.setID(id);
            stmt.setLong(index++, price.getID());
        }
        stmt.setLong(index++, price.getLabelLayoutID());
        stmt.setDate(index++, price.getStartDate());
        stmt.setDouble(index++, price.getPrice());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        if (!createOperation) {
            stmt.setLong(index++, price.getID());
        }
        int rows = stmt.executeUpdate();
        // An update that matched no row means no price has that ID; it fails with an SQLException
        // whose vendor code is NO_DATA_FOUND.
        if (!createOperation && rows == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
        return id;
    }

    @Override
    public long create(PreparedStatement stmt, LabelLayoutPrice price, long sysUserID) throws SQLException {
        return createOrStore(stmt, price, sysUserID, true);
    }

    @Override
    public void store(PreparedStatement stmt, LabelLayoutPrice price, long sysUserID) throws SQLException {
        createOrStore(stmt, price, sysUserID, false);
    }

    @Override
    public String getDBColumnByProperty(String property) {
        // Only the LABELLAYOUT property maps to a column; any other property throws
        // IllegalArgumentException.
        if ("LABELLAYOUT".equals(property)) {
            return "LLP.LABELLAYOUT_ID";
        }
        throw new IllegalArgumentException("Wrong column property" + property);
    }
}

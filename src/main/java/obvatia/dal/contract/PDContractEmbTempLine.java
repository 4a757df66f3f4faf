/*
 * Persists the emblem lines of a contract emblem template. Lines are keyed by
 * CONTRACTEMBTEMPLINE_ID and grouped by CONTRACTEMBTEMP_ID, the parent key used by REMOVE_ALL and
 * setParentID. Every select starts with COLUMNS, so read fills a line from column 2 and returns
 * the index where any extra columns begin. loadAll appends each line's current template price for
 * its emblem at that index. create and store share createOrStore, which binds the id first on
 * insert and last on update.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractEmbTempLine;
import obvatia.bl.garment.EmblemTemplatePrice;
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
 * Reads and writes the emblem lines of contract emblem templates.
 */
@Repository
public final class PDContractEmbTempLine extends PersistenceDelegate<ContractEmbTempLine> implements IPDContractEmbTempLine {

    /**
     * read depends on this order of six columns, and loadAll appends its three price columns after
     * them.
     */
    private static final String COLUMNS = "CETL.CONTRACTEMBTEMPLINE_ID, CETL.CONTRACTEMBTEMP_ID, CETL.EMBLEM_ID, CETL.QTYPERGARMENT, CETL.SYSTEMUSER_ID, CETL.TIMESTAMP";

    public PDContractEmbTempLine() {
        CREATE = " insert into CONTRACTEMBTEMPLINE  (CONTRACTEMBTEMPLINE_ID, CONTRACTEMBTEMP_ID, EMBLEM_ID, QTYPERGARMENT, SYSTEMUSER_ID, TIMESTAMP )  values ( " + getParams(6) + " )";
        STORE = " update CONTRACTEMBTEMPLINE  set  CONTRACTEMBTEMP_ID = ?, EMBLEM_ID = ?, QTYPERGARMENT = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?  where CONTRACTEMBTEMPLINE_ID = ? ";
        REMOVE = " delete from CONTRACTEMBTEMPLINE where CONTRACTEMBTEMPLINE_ID = ? ";
        LOAD = " select " + COLUMNS + "  from CONTRACTEMBTEMPLINE CETL  where CETL.CONTRACTEMBTEMPLINE_ID = ? ";
        LOCK_AND_GET_UPD_INFO = " select SYSTEMUSER_ID, TIMESTAMP from CONTRACTEMBTEMPLINE where CONTRACTEMBTEMPLINE_ID = ? for update ";
        REMOVE_ALL = " delete from CONTRACTEMBTEMPLINE where CONTRACTEMBTEMP_ID = ? ";
    }

    @Override
    public ArrayList<ContractEmbTempLine> getCollection(SelectionCriteria sc) throws ServerArchipelException {
        // Each row's first column becomes the line's id before read fills the other five.
        return query(" select " + COLUMNS + "  from CONTRACTEMBTEMPLINE CETL ", sc, "CETL.CONTRACTEMBTEMPLINE_ID", rs -> {
            ContractEmbTempLine line = new ContractEmbTempLine(rs.getLong(1));
            read(rs, line);
            return line;
        });
    }

    @Override
    public ArrayList<ContractEmbTempLine> loadAll(long contractEmbTempID, boolean loadPrice) throws ServerArchipelException {
        // The left join keeps lines that have no price. The subquery picks, per template and
        // emblem, the price with the latest start on or before today. For example, with prices
        // starting on days D1 < D2 and today between them, the D1 price is joined.
        return query(" select " + COLUMNS + ", CETP.CONTRACTEMBTEMPPRICE_ID, CETP.STARTDATE, CETP.PRICE"
                + "  from CONTRACTEMBTEMPLINE CETL"
                + "  left join CONTRACTEMBTEMPPRICE CETP"
                + "    on CETP.CONTRACTEMBTEMP_ID = CETL.CONTRACTEMBTEMP_ID"
                + "   and CETP.EMBLEM_ID = CETL.EMBLEM_ID"
                + "   and CETP.STARTDATE = (select max(P.STARTDATE) from CONTRACTEMBTEMPPRICE P"
                + "                          where P.CONTRACTEMBTEMP_ID = CETL.CONTRACTEMBTEMP_ID"
                + "                            and P.EMBLEM_ID = CETL.EMBLEM_ID and P.STARTDATE <= ?)"
                + "  where CETL.CONTRACTEMBTEMP_ID = ?  order by CETL.CONTRACTEMBTEMPLINE_ID ", rs -> {
                    ContractEmbTempLine line = new ContractEmbTempLine(rs.getLong(1));
                    // read returns 7, the index of the first price column.
                    int index = read(rs, line);
                    // The id is read before wasNull is checked because wasNull reports on the last
                    // column read; a NULL means no price row joined.
                    long priceID = rs.getLong(index++);
                    // With loadPrice false the price columns are skipped and no price is set on
                    // the line.
                    if (loadPrice && !rs.wasNull()) {
                        EmblemTemplatePrice price = new EmblemTemplatePrice(priceID);
                        // The price's emblem comes from the line because the join requires them to
                        // be equal.
                        price.setEmblemID(line.getEmblemID());
                        price.setStartDate(rs.getDate(index++));
                        price.setPrice(rs.getDouble(index++));
                        line.setPrice(price);
                    }
                    return line;
                }, new Date(System.currentTimeMillis()), contractEmbTempID);
    }

    @Override
    protected void loadInfo(ResultSet rs, ContractEmbTempLine line) throws SQLException {
        read(rs, line);
    }

    /** Reads the columns after the id into the line; gives the index of the next column. */
    private static int read(ResultSet rs, ContractEmbTempLine line) throws SQLException {
        int index = 2;
        line.setContractEmbTempID(rs.getLong(index++));
        line.setEmblemID(rs.getLong(index++));
        line.setQtyPerGarment(rs.getInt(index++));
        line.setSystemUserID(rs.getLong(index++));
        line.setTimestamp(rs.getTimestamp(index++));
        return index;
    }

    /**
     * Create and store bind the same five values in the middle. A new id comes first on insert and
     * the existing id last on update, as the where key. Returns the new id on create and 0 on
     * store.
     */
    public long createOrStore(PreparedStatement stmt, ContractEmbTempLine line, long sysUserID, boolean createOperation) throws SQLException {
        long id = 0;
        int index = 1;
        if (createOperation) {
            // The id is set on the line before binding, so the caller's object carries it after
            // the insert.
            id = nextID("CONTRACTEMBTEMPLINE");
            line.setID(id);
            stmt.setLong(index++, line.getID());
        }
        stmt.setLong(index++, line.getContractEmbTempID());
        stmt.setLong(index++, line.getEmblemID());
        stmt.setInt(index++, line.getQtyPerGarment());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        if (!createOperation) {
            stmt.setLong(index++, line.getID());
        }
        int rows = stmt.executeUpdate();
        // Zero updated rows on store means the line no longer exists, signalled with the
        // NO_DATA_FOUND vendor code. On create the count is not checked.
        if (!createOperation && rows == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
        return id;
    }

    @Override
    public long create(PreparedStatement stmt, ContractEmbTempLine line, long sysUserID) throws SQLException {
        return createOrStore(stmt, line, sysUserID, true);
    }

    @Override
    public void store(PreparedStatement stmt, ContractEmbTempLine line, long sysUserID) throws SQLException {
        createOrStore(stmt, line, sysUserID, false);
    }

    @Override
    protected void setParentID(ContractEmbTempLine line, long parentID) {
        // Gives the line its template's id, so createOrStore writes that template as the parent
        // key.
        line.setContractEmbTempID(parentID);
    }

    @Override
    public String getDBColumnByProperty(String property) {
        // Only the CONTRACTEMBTEMP property maps to a column; any other name throws
        // IllegalArgumentException.
        if ("CONTRACTEMBTEMP".equals(property)) {
            return "CETL.CONTRACTEMBTEMP_ID";
        }
        throw new IllegalArgumentException("Wrong column property" + property);
    }
}

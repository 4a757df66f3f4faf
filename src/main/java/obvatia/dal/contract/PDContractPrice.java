/*
 * Reads and writes CONTRACTPRICE rows, each a price of one type and category for a contract from a
 * start date on. LOAD, getCollection and getActualPrice all use SELECT, so read can fill a price
 * from column 2 in each case. getActualPrice finds the price in force on a date, and create and
 * store share createOrStore.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.ContractPrice;
import obvatia.bl.garment.IPOPrice;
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
 * Reads and writes the prices of contracts.
 */
@Repository
public final class PDContractPrice extends PersistenceDelegate<ContractPrice> implements IPDContractPrice {

    /**
     * read depends on this column order: id, contract, type, category, start date, price, user,
     * timestamp.
     */
    private static final String SELECT = " select CP.CONTRACTPRICE_ID, CP.CONTRACT_ID, CP.PRICETYPE, CP.PRICECATEGORY, CP.STARTDATE, CP.PRICE, CP.SYSTEMUSER_ID, CP.TIMESTAMP  from CONTRACTPRICE CP ";

    public PDContractPrice() {
        CREATE = " insert into CONTRACTPRICE  (CONTRACTPRICE_ID, CONTRACT_ID, PRICETYPE, PRICECATEGORY, STARTDATE, PRICE, SYSTEMUSER_ID, TIMESTAMP )  values ( " + getParams(8) + " )";
        STORE = " update CONTRACTPRICE  set  CONTRACT_ID = ?, PRICETYPE = ?, PRICECATEGORY = ?, STARTDATE = ?, PRICE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?  where CONTRACTPRICE_ID = ? ";
        REMOVE = " delete from CONTRACTPRICE where CONTRACTPRICE_ID = ? ";
        LOAD = SELECT + " where CP.CONTRACTPRICE_ID = ? ";
        LOCK_AND_GET_UPD_INFO = " select SYSTEMUSER_ID, TIMESTAMP from CONTRACTPRICE where CONTRACTPRICE_ID = ? for update ";
    }

    @Override
    public ArrayList<ContractPrice> getCollection(SelectionCriteria sc) throws ServerArchipelException {
        // Prices come back ordered by start date, each built from its id and filled by read.
        return query(SELECT, sc, "CP.STARTDATE", rs -> read(rs, new ContractPrice(rs.getLong(1))));
    }

    @Override
    public IPOPrice getActualPrice(long contractID, Date date, int priceType, int priceCategory) throws ServerArchipelException {
        // Among the contract's prices of this type and category starting on or before the date,
        // the latest start sorts first for queryOne. For example, starts D1 < D2 <= date pick D2,
        // and a date before D1 matches no row.
        return queryOne(SELECT + " where CP.CONTRACT_ID = ? and CP.PRICETYPE = ? and CP.PRICECATEGORY = ? and CP.STARTDATE <= ?  order by CP.STARTDATE desc ",
                rs -> read(rs, new ContractPrice(rs.getLong(1))), contractID, priceType, priceCategory, date);
    }

    @Override
    protected void loadInfo(ResultSet rs, ContractPrice price) throws SQLException {
        read(rs, price);
    }

    /**
     * Returns the same object, so callers can create and fill a price in one expression.
     */
    private static ContractPrice read(ResultSet rs, ContractPrice price) throws SQLException {
        int index = 2;
        price.setContractID(rs.getLong(index++));
        price.setPriceType(rs.getInt(index++));
        price.setPriceCategory(rs.getInt(index++));
        price.setStartDate(rs.getDate(index++));
        price.setPrice(rs.getDouble(index++));
        price.setSystemUserID(rs.getLong(index++));
        price.setTimestamp(rs.getTimestamp(index++));
        return price;
    }

    /**
     * Binds the id first on insert, after nextID has set it on the price, and last on update as
     * the where key. Returns the new id on create and 0 on store.
     */
    public long createOrStore(PreparedStatement stmt, ContractPrice price, long sysUserID, boolean createOperation) throws SQLException {
        long id = 0;
        int index = 1;
        if (createOperation) {
            id = nextID("CONTRACTPRICE");
            price.setID(id);
            stmt.setLong(index++, price.getID());
        }
        stmt.setLong(index++, price.getContractID());
        stmt.setInt(index++, price.getPriceType());
        stmt.setInt(index++, price.getPriceCategory());
        stmt.setDate(index++, price.getStartDate());
        stmt.setDouble(index++, price.getPrice());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        if (!createOperation) {
            stmt.setLong(index++, price.getID());
        }
        int rows = stmt.executeUpdate();
        // Zero rows on update means the price row is gone, signalled with the NO_DATA_FOUND vendor
        // code. The insert count is not checked.
        if (!createOperation && rows == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
        return id;
    }

    @Override
    public long create(PreparedStatement stmt, ContractPrice price, long sysUserID) throws SQLException {
        return createOrStore(stmt, price, sysUserID, true);
    }

    @Override
    public void store(PreparedStatement stmt, ContractPrice price, long sysUserID) throws SQLException {
        createOrStore(stmt, price, sysUserID, false);
    }

    @Override
    public String getDBColumnByProperty(String property) {
        // Only the CONTRACT property maps to a column; any other name throws
        // IllegalArgumentException.
        if ("CONTRACT".equals(property)) {
            return "CP.CONTRACT_ID";
        }
        throw new IllegalArgumentException("Wrong column property" + property);
    }
}

/*
 * Persists general price lists and reads them, either alone or together with a contract's
 * settings. getCollection and loadBothPricelists build GeneralPriceList objects without their
 * lines, and loadBothPricelists also attaches a ContractPriceList built from the same joined row.
 * getDBColumnByProperty turns selection-criteria properties into columns of the alias G that both
 * queries use. create and store share one binder, and the after-create and after-store hooks both
 * hand any lines to the line delegate of the list's price type.
 */
package obvatia.dal.customer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractPriceList;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes the general price lists (GENERALPRICELIST) with their lines, which are in the table of their price type.
 * A discount list (DISCOUNT 'Y') is a price list of percentages; a contract's price and discount lists are in CONTRACTPRICELIST.
 */
@Repository
public final class PDGeneralPriceList extends PersistenceDelegate<GeneralPriceList> implements IPDGeneralPriceList {

    /**
     * Both statements take code, price type, user, timestamp and id in this order, which is what
     * lets createOrStore bind either of them.
     */
    public PDGeneralPriceList() {
        CREATE = " insert into GENERALPRICELIST  (CODE, PRICETYPE, SYSTEMUSER_ID, TIMESTAMP, GENERALPRICELIST_ID )  values ( " + getParams(5) + " )";
        STORE = " update GENERALPRICELIST  set  CODE = ?, PRICETYPE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?  where GENERALPRICELIST_ID = ? ";
    }

    /**
     * Only codes of one to eighteen digits count, so the cast to number(19) cannot overflow and
     * codes with letters are ignored. The next code is the highest plus one: codes "7", "12" and
     * "A3" of the type give "13", and "007" counts as 7.
     */
    @Override
    public String getMaxNumericCodeForType(int priceType) throws ServerArchipelException {
        return String.valueOf(queryLong(" select max(cast(CODE as number(19))) from GENERALPRICELIST  where PRICETYPE = ? and regexp_like(CODE, '^[0-9]{1,18}$') ", priceType) + 1);
    }

    @Override
    public ArrayList<GeneralPriceList> loadBothPricelists(SelectionCriteria sc, long contractID) throws ServerArchipelException {
        // The connection comes from Transaction, so only the result set and the statement are
        // closed in finally.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<GeneralPriceList> al = new ArrayList<>();
        try {
            String sqlWhere = getSQLWhere(sc);
            // Only lists with DISCOUNT 'N' are read, so discount lists linked to the contract are
            // left out; the rows come ordered by price type, then by contract priority.
            stmt = con.prepareStatement(" select G.GENERALPRICELIST_ID, G.CODE, G.PRICETYPE, CPL.CONTRACTPRICELIST_ID, CPL.STARTDATE, CPL.ENDDATE, CPL.AGREED, CPL.PRIORITY "
                    + "  from CONTRACTPRICELIST CPL  join GENERALPRICELIST G on G.GENERALPRICELIST_ID = CPL.GENERALPRICELIST_ID  where CPL.CONTRACT_ID = ? and G.DISCOUNT = 'N' "
                    + (sqlWhere == null ? "" : " and " + sqlWhere) + " order by G.PRICETYPE, G.DISCOUNT, CPL.PRIORITY ");
            // The contract id is the first placeholder, so the criteria's variables are bound from
            // index 2 on, and only when getSQLWhere added a condition.
            stmt.setLong(1, contractID);
            if (sqlWhere != null) {
                doBindVariables(2, stmt, sc);
            }
            rs = stmt.executeQuery();
            while (rs.next()) {
                GeneralPriceList priceList = new GeneralPriceList();
                priceList.setID(rs.getLong(1));
                priceList.setCode(rs.getString(2));
                priceList.setPriceType(rs.getInt(3));
                ContractPriceList cpl = new ContractPriceList();
                cpl.setID(rs.getLong(4));
                // Each row yields a linked pair: the ContractPriceList points back to its list,
                // carries the contract by id only and copies the list's price type as a short.
                // AGREED 'Y' becomes true and any other value becomes false.
                cpl.setContract(new Contract(contractID));
                cpl.setGeneralPriceList(priceList);
                cpl.setPriceType((short) priceList.getPriceType());
                cpl.setStartDate(rs.getDate(5));
                cpl.setEndDate(rs.getDate(6));
                cpl.setAgreed("Y".equals(rs.getString(7)));
                cpl.setPriority(rs.getShort(8));
                priceList.setContractPriceList(cpl);
                al.add(priceList);
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    /** The lists (without their lines) that meet the criteria: pricetype, defaultpricelist, active, currency. */
    @Override
    public ArrayList<GeneralPriceList> getCollection(SelectionCriteria sc) throws ServerArchipelException {
        return query(" select G.GENERALPRICELIST_ID, G.CODE, G.PRICETYPE from GENERALPRICELIST G ", sc, "G.CODE", rs -> {
            GeneralPriceList priceList = new GeneralPriceList();
            priceList.setID(rs.getLong(1));
            priceList.setCode(rs.getString(2));
            priceList.setPriceType(rs.getInt(3));
            return priceList;
        });
    }

    @Override
    public String getDBColumnByProperty(String property) {
        // Properties map to columns of the alias G because the queries name GENERALPRICELIST that
        // way. For example, "defaultpricelist" becomes "G.DEFAULTPRICELIST" and "currency" becomes
        // "G.CURRENCY_ID", while any other property goes to the base mapping.
        if ("currency".equals(property)) {
            return "G.CURRENCY_ID";
        }
        if ("PRICETYPE".equals(property) || "DISCOUNT".equals(property) || "pricetype".equals(property) || "defaultpricelist".equals(property)
                || "active".equals(property)) {
            return "G." + property.toUpperCase();
        }
        return super.getDBColumnByProperty(property);
    }

    @Override
    public long create(PreparedStatement stmt, GeneralPriceList priceList, long sysUserID) throws SQLException {
        // The id is taken from nextID before binding, because it fills the last placeholder of
        // CREATE and is also what the method returns.
        priceList.setID(nextID("GENERALPRICELIST"));
        createOrStore(stmt, priceList, sysUserID);
        return priceList.getID();
    }

    @Override
    public void store(PreparedStatement stmt, GeneralPriceList priceList, long sysUserID) throws SQLException {
        // An update that touches no row means no list with this id is stored; it is reported as an
        // SQLException carrying ExceptionHandlerServer.NO_DATA_FOUND.
        if (createOrStore(stmt, priceList, sysUserID) == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
    }

    private static int createOrStore(PreparedStatement stmt, GeneralPriceList priceList, long sysUserID) throws SQLException {
        int index = 1;
        stmt.setString(index++, priceList.getCode());
        stmt.setInt(index++, priceList.getPriceType());
        stmt.setLong(index++, sysUserID);
        // TIMESTAMP is always the time of writing, not a value held by the list.
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(index, priceList.getID());
        return stmt.executeUpdate();
    }

    /** The lines of the list, when it holds them, replace the stored ones. */
    @Override
    @SuppressWarnings("unchecked")
    protected void actionsAfterCreatePO(GeneralPriceList priceList) throws ServerArchipelException {
        // A list whose lines are null leaves the stored lines untouched, while an empty collection
        // of lines is still passed on.
        if (priceList.getPriceLines() != null) {
            // The delegate is chosen by the list's price type, so the lines go to the table of
            // that type.
            GeneralPriceLinePD.forPriceType(priceList.getPriceType()).storeAll(priceList.getID(), priceList.getPriceLines());
        }
    }

    /**
     * Storing handles the lines exactly as creating does.
     */
    @Override
    protected void actionsAfterStorePO(GeneralPriceList priceList) throws ServerArchipelException {
        actionsAfterCreatePO(priceList);
    }
}

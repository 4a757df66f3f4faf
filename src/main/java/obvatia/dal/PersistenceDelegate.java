package obvatia.dal;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

import obvatia.bl.Main;
import obvatia.bl.POUpdateInfo;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.DocumentCharge;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.Session;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

/**
 * Runs the CREATE, STORE, REMOVE, LOAD and LOCK_AND_GET_UPD_INFO statements a subclass sets,
 * on the connection of the current thread, through the subclass's hooks.
 */
public abstract class PersistenceDelegate<T extends PersistentObject> implements IPersistenceDelegate<T> {

    /**
     * Each statement is prepared again on the current thread's connection at every call. A
     * subclass must set the ones whose operations it uses.
     */
    protected String CREATE;
    protected String STORE;
    protected String REMOVE;
    protected String LOAD;
    protected String LOCK_AND_GET_UPD_INFO;
    /** Deletes the children of one parent, for storeAll; its one parameter is the parent's id. */
    protected String REMOVE_ALL;

    /** Reads one row of a query into what the query returns. */
    protected interface RowReader<R> {
        R read(ResultSet rs) throws SQLException;
    }

    public long create(PreparedStatement stmt, T obj, long sysUserID) throws SQLException {
        throw new UnsupportedOperationException("create");
    }

    public void store(PreparedStatement stmt, T obj, long sysUserID) throws SQLException {
        throw new UnsupportedOperationException("store");
    }

    /** Runs the LOAD statement for the object's id and reads its row into the object; NO_DATA_FOUND when there is none. */
    public void loadInfo(PreparedStatement stmt, T obj) throws SQLException {
        // The LOAD statement takes exactly one parameter, the object's id.
        stmt.setLong(1, obj.getID());
        try (ResultSet rs = stmt.executeQuery()) {
            if (!rs.next()) {
                // A missing row is reported only through the error code NO_DATA_FOUND, with empty
                // message and state.
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
            loadInfo(rs, obj);
        }
    }

    /** Reads the row of the LOAD statement into the object. */
    protected void loadInfo(ResultSet rs, T obj) throws SQLException {
        throw new UnsupportedOperationException("loadInfo");
    }

    @Override
    public ArrayList<T> getCollection(SelectionCriteria sc) throws ServerArchipelException {
        throw new UnsupportedOperationException("getCollection");
    }

    /** Every row of the query, read by the reader. */
    protected <R> ArrayList<R> query(String sql, RowReader<R> reader, Object... params) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<R> al = new ArrayList<>();
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            for (int i = 0; i < params.length; i++) {
                // Parameters bind from index 1 in the order given, one for each "?" in the SQL.
                stmt.setObject(i + 1, params[i]);
            }
            rs = stmt.executeQuery();
            while (rs.next()) {
                al.add(reader.read(rs));
            }
        } catch (SQLException e) {
            // If the handler returns instead of throwing, the rows read before the failure are
            // returned.
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    /** The rows of the select (with no where clause) that meet the criteria, read by the reader, in the order given. */
    protected <R> ArrayList<R> query(String select, SelectionCriteria sc, String orderBy, RowReader<R> reader) throws ServerArchipelException {
        String where = getSQLWhere(sc);
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<R> al = new ArrayList<>();
        try {
            // The order clause is always appended, so orderBy must be a valid column list.
            stmt = Transaction.getConnection().prepareStatement(select + (where == null ? "" : " where " + where) + " order by " + orderBy);
            if (where != null) {
                // The select has no placeholders of its own, so the criteria bind from index 1.
                doBindVariables(1, stmt, sc);
            }
            rs = stmt.executeQuery();
            while (rs.next()) {
                al.add(reader.read(rs));
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    /** The first row of the query, read by the reader; null when there is none. */
    protected <R> R queryOne(String sql, RowReader<R> reader, Object... params) throws ServerArchipelException {
        ArrayList<R> al = query(sql, reader, params);
        return al.isEmpty() ? null : al.get(0);
    }

    /** The first column of the first row of the query; 0 when there is none. */
    protected long queryLong(String sql, Object... params) throws ServerArchipelException {
        // The result is 0 both when there is no row and when the value is SQL NULL, because
        // getLong reads NULL as 0.
        Long value = queryOne(sql, rs -> rs.getLong(1), params);
        return value == null ? 0 : value;
    }

    /** Runs the insert, update or delete; the number of rows it changed. */
    protected int update(String sql, Object... params) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(sql);
            return executeUpdate(stmt, params);
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
            // The result is 0 rows only when the handler returns instead of throwing.
            return 0;
        } finally {
            DbUtils.close(stmt);
        }
    }

    /** Reads a charged document row: its id, PRODUCT_ID and SIZEDEFINITION_ID (null: none), DESCRIPTION, QUANTITY and PRICE. */
    protected static DocumentCharge readDocumentCharge(ResultSet rs) throws SQLException {
        DocumentCharge row = new DocumentCharge();
        row.setID(rs.getLong(1));
        // wasNull must follow straight after the getLong of the same column. getLong gives 0 for
        // NULL, so without it a NULL id would become an id of 0.
        long productID = rs.getLong(2);
        row.setProduct(rs.wasNull() ? null : new Product(productID));
        long sizeID = rs.getLong(3);
        row.setSizeDefinition(rs.wasNull() ? null : new SizeDefinition(sizeID));
        row.setDescription(rs.getString(4));
        row.setQuantity(rs.getDouble(5));
        row.setPrice(rs.getDouble(6));
        return row;
    }

    /**
     * The rows of the table's source documents of the customer in the business unit, charged up to the date (CHARGEDATE) and
     * not invoiced yet (INVOICEHEADER_ID null), that meet the further condition with its parameters: each with its product,
     * size, description, quantity and, as its price, the price column's value.
     */
    protected ArrayList<DocumentCharge> getNotInvoicedRows(String table, String price, String condition, long customerID, long businessUnitID, Date date,
            Object... params) throws ServerArchipelException {
        // Values bind in this order: customer, business unit and date, then the extra parameters
        // for the "?" placeholders of the condition.
        ArrayList<Object> values = new ArrayList<>(Arrays.asList(customerID, businessUnitID, date));
        values.addAll(Arrays.asList(params));
        // The table, the price column and the condition are pasted into the SQL, not bound. The
        // condition must start with its own connector, such as " and TYPE = ?". The id column is
        // the table name plus "_ID".
        return query("select " + table + "_ID, PRODUCT_ID, SIZEDEFINITION_ID, DESCRIPTION, QUANTITY, " + price + " from " + table
                + " where CUSTOMER_ID = ? and BUSINESSUNIT_ID = ? and CHARGEDATE <= ? and INVOICEHEADER_ID is null" + condition + " order by 1",
                PersistenceDelegate::readDocumentCharge, values.toArray());
    }

    /** Sets the rows of the table invoiced: the invoice header's id written in the column of each. */
    protected void setRowsInvoiced(String table, String column, Collection<?> rows, long invoiceHeaderID) throws ServerArchipelException {
        for (Object row : rows) {
            // Each row takes its own update, keyed by <table>_ID. An empty collection runs no
            // update.
            update("update " + table + " set " + column + " = ? where " + table + "_ID = ?", invoiceHeaderID, ((PersistentObject) row).getID());
        }
    }

    /** Binds the values in their order (with setObject) and runs the statement; the number of rows it changed. */
    protected static int executeUpdate(PreparedStatement stmt, Object... values) throws SQLException {
        for (int i = 0; i < values.length; i++) {
            stmt.setObject(i + 1, values[i]);
        }
        return stmt.executeUpdate();
    }

    /** The next id of the table, for a create hook. */
    protected long nextID(String table) throws SQLException {
        try {
            return getTableNextID(table);
        } catch (ServerArchipelException e) {
            // The failure is wrapped as an SQLException so that create hooks, which throw only
            // that type, can call this.
            throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"), e);
        }
    }

    /** Sets the parent's id on a child before storeAll creates it. */
    protected void setParentID(T obj, long parentID) {
        throw new UnsupportedOperationException("setParentID");
    }

    protected void actionsAfterCreatePO(T obj) throws ServerArchipelException {
    }

    protected void actionsAfterStorePO(T obj) throws ServerArchipelException {
    }

    /** The column a property of the selection criteria stands for. */
    public String getDBColumnByProperty(String property) {
        throw new IllegalArgumentException("Wrong column property" + property);
    }

    @Override
    public long create(T obj) throws ServerArchipelException {
        PreparedStatement stmt = null;
        long id = 0;
        try {
            stmt = Transaction.getConnection().prepareStatement(CREATE);
            id = create(stmt, obj, getSysUserID());
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
        // The after-create hook runs after the statement is closed. If the handler returned after
        // a failure, it still runs and the id is 0.
        actionsAfterCreatePO(obj);
        return id;
    }

    @Override
    public void store(T obj) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(STORE);
            store(stmt, obj, getSysUserID());
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
        actionsAfterStorePO(obj);
    }

    @Override
    public void remove(long id) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(REMOVE);
            stmt.setLong(1, id);
            // Removing an id that matches no row counts as not found, not as success.
            if (stmt.executeUpdate() == 0) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public void loadInfo(T obj) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(LOAD);
            loadInfo(stmt, obj);
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public void load(T obj) throws ServerArchipelException {
        loadInfo(obj);
    }

    @Override
    public POUpdateInfo lockAndGetUpdateInfo(T obj) throws ServerArchipelException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = Transaction.getConnection().prepareStatement(LOCK_AND_GET_UPD_INFO);
            stmt.setLong(1, obj.getID());
            rs = stmt.executeQuery();
            if (!rs.next()) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
            // The lock statement must return the update info as column 1, a long, and column 2, a
            // timestamp.
            return new POUpdateInfo(rs.getLong(1), rs.getTimestamp(2));
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public void storeAll(long parentID, ArrayList<T> list) throws ServerArchipelException {
        PreparedStatement stmt = null;
        try {
            // All children of the parent are deleted before the list is created again. A null or
            // empty list leaves the parent with no children.
            stmt = Transaction.getConnection().prepareStatement(REMOVE_ALL);
            stmt.setLong(1, parentID);
            stmt.executeUpdate();
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
        if (list != null) {
            for (T obj : list) {
                // The parent id must be set before create, because the create hook writes it.
                setParentID(obj, parentID);
                create(obj);
            }
        }
    }

    /** Stores the list as the children of the parent, through the delegate of the child class. */
    protected <L extends PersistentObject> void genericStoreAll(long parentID, ArrayList<L> list, Class<L> lineClass) throws ServerArchipelException {
        getPersistenceDelegate(lineClass).storeAll(parentID, list);
    }

    /**
     * The delegate of a persistent class: obvatia.bl.area.Xxx is read and written by the bean of obvatia.dal.area.IPDXxx.
     */
    @SuppressWarnings("unchecked")
    public static <L extends PersistentObject> IPersistenceDelegate<L> getPersistenceDelegate(Class<L> poClass) throws ServerArchipelException {
        // Only the leading "obvatia.bl" is replaced. For example, obvatia.bl.customer.Customer
        // maps to the bean of obvatia.dal.customer.IPDCustomer.
        String area = poClass.getPackage().getName().replaceFirst("^obvatia\\.bl", "obvatia.dal");
        try {
            return (IPersistenceDelegate<L>) Main.getBean(Class.forName(area + ".IPD" + poClass.getSimpleName()));
        } catch (ClassNotFoundException e) {
            throw new ServerArchipelException("No persistence delegate for " + poClass.getName(), e);
        }
    }

    /** The delegate of the class of a persistent object, typed as its caller needs it. */
    @SuppressWarnings("unchecked")
    public static <L extends PersistentObject> IPersistenceDelegate<L> getPersistenceDelegateByPO(Class<? extends PersistentObject> poClass) throws ServerArchipelException {
        return (IPersistenceDelegate<L>) getPersistenceDelegate(poClass);
    }

    protected long getTableNextID(String table) throws SQLException, ServerArchipelException {
        Connection con = Transaction.getConnection();
        // The id comes from the sequence named <table>_SEQ, read through the dual table.
        try (PreparedStatement stmt = con.prepareStatement("select " + table + "_SEQ.nextval from dual");
             ResultSet rs = stmt.executeQuery()) {
            rs.next();
            return rs.getLong(1);
        }
    }

    protected static String getParams(int n) {
        // getParams(3) gives "?, ?, ?", and getParams(0) gives "".
        return String.join(", ", Collections.nCopies(n, "?"));
    }

    /** The conditions of the criteria as SQL, joined by AND or OR; null when there are none. */
    public String getSQLWhere(SelectionCriteria sc) {
        if (sc == null || sc.getConditions().isEmpty()) {
            return null;
        }
        StringBuilder where = new StringBuilder();
        for (SelectionCriteria.ConditionObject co : sc.getConditions()) {
            // The first condition's connector is never used. Each later condition is joined to
            // what comes before it by its own connector.
            if (where.length() > 0) {
                where.append(co.connector == SelectionCriteria.OR ? " OR " : " AND ");
            }
            where.append(co.toSQL(getDBColumnByProperty(co.field)));
        }
        // The whole clause is parenthesised so an OR inside it cannot bind with conditions added
        // around it.
        return "(" + where + ")";
    }

    /** Binds the values of the criteria from the index on, in the order of getSQLWhere. */
    public int doBindVariables(int index, PreparedStatement stmt, SelectionCriteria sc) throws SQLException {
        for (SelectionCriteria.ConditionObject co : sc.getConditions()) {
            if (co.operator == SelectionCriteria.IN) {
                Collection<?> values = (Collection<?>) co.value;
                // An empty IN collection still binds one null and so uses one index.
                if (values.isEmpty()) {
                    stmt.setObject(index++, null);
                }
                for (Object value : values) {
                    stmt.setObject(index++, value);
                }
            } else {
                stmt.setObject(index++, co.value);
            }
        }
        // This returns the next free index, so later parameters can be bound after the criteria.
        return index;
    }

    protected Session getSession() {
        return AppServer.getCurrentSession();
    }

    protected long getSysUserID() {
        return getSession().getSysUserProfile().getID();
    }

    protected ABSResourceBundle getResourceBundle() {
        // The bundle is named after the concrete subclass, not after PersistenceDelegate.
        return ABSResourceBundle.getBundle(getClass().getSimpleName());
    }
}

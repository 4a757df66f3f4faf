/*
 * Reads and writes contract emblem templates in the CONTRACTEMBTEMP table and fills in their
 * derived amounts. getCollection builds a filtered select, maps each row, and may load emblem
 * lines and customer prices before loadDetails sums line prices and looks up the preparation
 * charge and name label price. create and store share one binding routine whose column order must
 * match the insert and update statements built in the constructor. After a create or store, the
 * emblem lines and emblem-template customer prices held on the object are saved as well. The ?
 * placeholders are bound by position, so SQL text and binding order must change together.
 */
package obvatia.dal.contract;

import obvatia.bl.Main;
import obvatia.bl.contract.ContractEmbTemp;
import obvatia.bl.contract.ContractEmbTempLine;
import obvatia.bl.contract.ContractPrice;
import obvatia.bl.garment.IPOPrice;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.customer.PricesPDHelper;
import obvatia.dal.garment.IPDLabelLayoutPrice;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDContractEmbTemp extends PersistenceDelegate<ContractEmbTemp> implements IPDContractEmbTemp{
    
    /**
     * Collaborators used by loadDetails for the name label layout lookup, the current preparation
     * charge price and the emblem lines.
     */
    private IPDContractComponentGrmSettings pdContractComponentGrmSettings;
    private IPDContractPrice pdContractPrice;
    private IPDContractEmbTempLine pdContractEmbTempLine;

    /**
     * Hands the statement texts to the inherited CREATE, STORE, REMOVE, LOAD and
     * LOCK_AND_GET_UPD_INFO slots. The insert and update texts fix the parameter order that
     * createOrStore binds.
     */
    public PDContractEmbTemp() {
        CREATE = getSQLInsert();
        STORE = getSQLUpdate();
        REMOVE = getSQLDelete();
        LOAD = getSQLSelectOneRecord();
        LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
    }

    /**
     * Shortcut that skips emblem lines and prices, though loadDetails still runs for every row.
     */
    public ArrayList<ContractEmbTemp> getCollection(SelectionCriteria sc) throws ServerArchipelException {
        return getCollection(sc, false, false);
    }    

    @Override
    public ArrayList<ContractEmbTemp> getCollection(SelectionCriteria sc, boolean loadLines, boolean loadPrices) throws ServerArchipelException {
        
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<ContractEmbTemp> al = null;
        try {
            String sqlStatement = getSQLSelectAll();
            
            long contractCustomerID = -1;
            // The brand filter is taken out of the criteria before getSQLWhere runs, so it is
            // never rendered as an ordinary condition. Its value must be a Long, or the cast
            // fails.
            SelectionCriteria.ConditionObject co = sc.getAndRemoveCondition("FILTERFORCONTRACTCUSTOMERBRAND");
            if(co != null && co.value != null){
                contractCustomerID = (Long) co.value;
                // Only a positive customer ID adds the EXISTS clause. A null, zero or negative
                // value leaves the result unfiltered by brand.
                if(contractCustomerID > 0){
                    // The base select ends with "where 0 = 0", so every appended clause can begin
                    // with AND.
                    sqlStatement = sqlStatement + " and exists\n" +
                                    "        (select 1\n" +
                                    "           from CONTRACTEMBTEMPBRAND CETB\n" +
                                    "           join CONTRACTCUSTOMERBRAND CCBRAND\n" +
                                    "             on CETB.CONTRACTBRAND_ID = CCBRAND.CONTRACTBRAND_ID\n" +
                                    "          where CETB.CONTRACTEMBTEMP_ID = CET.CONTRACTEMBTEMP_ID\n" +
                                    "            and CCBRAND.CONTRACTCUSTOMER_ID = ?)";
                }
            }
                    
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            }

            stmt = con.prepareStatement(sqlStatement);
            
            int index = 1;
            
            // The brand parameter comes before the where-clause parameters in the SQL, so it must
            // be bound first at position 1. The criteria bindings then start at 2 (or at 1 if
            // there is no brand filter).
            if(contractCustomerID>0){
                stmt.setLong(index++, contractCustomerID);
            }

            if (sqlWhere != null) {
                doBindVariables(index++, stmt, sc);
            }

            rs = stmt.executeQuery();
            
            al = new ArrayList<>(rs.getFetchSize());
            
            // loop through the result set!
            while (rs.next()) {
                
                // Column positions follow getSQLSelectAll: 1 ID, 2 contract, 3 code, 4
                // description, 5 to 8 the Y/N flags, 9 compliancy rule, 10 user, 11 timestamp.
                index = 1;
                ContractEmbTemp contractembtemp = new ContractEmbTemp(rs.getLong(index++));
                contractembtemp.setContractID(rs.getLong(index++));
                contractembtemp.setCode(rs.getString(index++));
                contractembtemp.setDescription(rs.getString(index++));
                
                // Any value other than exactly "Y", including null or lowercase "y", maps to
                // false.
                contractembtemp.setPrintNameLabel("Y".equals(rs.getString(index++)));
                contractembtemp.setActive("Y".equals(rs.getString(index++)));
                contractembtemp.setRentEmblem("Y".equals(rs.getString(index++)));
                contractembtemp.setEmbroidery("Y".equals(rs.getString(index++)));
                // getInt returns 0 for SQL NULL, so wasNull has to be checked right after this
                // read, before any other column is fetched.
                int compliancyRule = rs.getInt(index++);
            
                // a NULL compliancy rule is represented as 999
                if (rs.wasNull()) {
                    compliancyRule = 999;
                }            
                contractembtemp.setCompliancyRule(compliancyRule);            
            
                contractembtemp.setSystemUserID(rs.getLong(index++));
                contractembtemp.setTimestamp(rs.getTimestamp(index++));
                
                // Lines and prices are optional extras per row. Each one issues further queries
                // for every template returned, so they add cost on large results.
                if(loadLines){
                    loadLines(contractembtemp);
                }
                
                if(loadPrices){
                    loadPrices(contractembtemp);
                }

                loadDetails(contractembtemp);
                
                al.add(contractembtemp);
            }
        } catch (SQLException e) {
            // SQL errors are passed to the server handler instead of being rethrown here. If the
            // handler returns, the list built so far, or null, is returned.
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    @Override
    public void loadLines(ContractEmbTemp contractembtemp) throws ServerArchipelException{
        // The line delegate is fetched from the bean container on each call rather than from the
        // field.
        IPDContractEmbTempLine pdContractEmbTempLine = Main.getBean(IPDContractEmbTempLine.class);
        contractembtemp.setAllEmblems(pdContractEmbTempLine.loadAll(contractembtemp.getID(), true));
    }
    
    @Override
    public void loadPrices(ContractEmbTemp contractembtemp) throws ServerArchipelException{
        PricesPDHelper pricesPDHelper = null;
        // The helper lookup is done under a lock on this class. actionsAfterCreatePO does the
        // same.
        synchronized (PDContractEmbTemp.class) {
            pricesPDHelper = Main.getBean(PricesPDHelper.class);
        }
        
        contractembtemp.setAllPrices(PricesPDHelper.PRICE_TYPE_EMBLEM_TEMPLATE, pricesPDHelper.getAllCustomerPrices(PricesPDHelper.PRICE_TYPE_EMBLEM_TEMPLATE, contractembtemp));            
    }    
    
    @Override
    public void loadInfo(PreparedStatement stmt, ContractEmbTemp contractembtemp) throws SQLException {
        
        // The index first serves as the single bind position, and the increment leaves it at 2.
        // Reading therefore starts at column 2 of getSQLSelectOneRecord and skips the ID column,
        // which the object already holds.
        int index = 1;
        
        ResultSet rs = null;
        try {
            stmt.setLong(index++, contractembtemp.getID());
            rs = stmt.executeQuery();
            
            if (rs.next()) {
            
                contractembtemp.setContractID(rs.getLong(index++));
                contractembtemp.setCode(rs.getString(index++));
                contractembtemp.setDescription(rs.getString(index++));
                
                contractembtemp.setPrintNameLabel("Y".equals(rs.getString(index++)));
                contractembtemp.setActive("Y".equals(rs.getString(index++)));
                contractembtemp.setRentEmblem("Y".equals(rs.getString(index++)));
                contractembtemp.setEmbroidery("Y".equals(rs.getString(index++)));
                
                int compliancyRule = rs.getInt(index++);
            
                // NULL in the database becomes the sentinel 999, the same mapping used in
                // getCollection and reversed in createOrStore.
                if (rs.wasNull()) {
                    compliancyRule = 999;
                }            
                contractembtemp.setCompliancyRule(compliancyRule);            
            
                contractembtemp.setSystemUserID(rs.getLong(index++));
                contractembtemp.setTimestamp(rs.getTimestamp(index++));
            
            } else {
                // No matching row is reported as a SQLException carrying the NO_DATA_FOUND code so
                // the exception handler can recognise it.
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
        } finally {
            DbUtils.close(rs);
        }
    }
    
    @Override
    public void loadDetails(ContractEmbTemp contractembtemp) throws ServerArchipelException {
        
        // Emblem lines are always reloaded here, even when getCollection already loaded them
        // through loadLines.
        contractembtemp.setAllEmblems(pdContractEmbTempLine.loadAll(contractembtemp.getID(), true));
        
        if (contractembtemp.getAllEmblems() != null) {
            
            // Lines without a price are skipped. Example: prices 2.50 at 4 per garment and 1.00 at
            // 2 per garment, plus one unpriced line, give 2.50*4 + 1.00*2 = 12.0.
            double amount = contractembtemp.getAllEmblems().stream()
                    .filter(line -> line.getPrice() != null)
                    .mapToDouble(line -> line.getPrice().getPrice() * line.getQtyPerGarment())
                    .sum();
            
            contractembtemp.setTotalAmountEmblems(amount);
        }
        
        // A positive result is taken as the name label layout ID, and zero or less means none. The
        // value is used further down.
        long nameLabelID = pdContractComponentGrmSettings.existsNameLabelLayout(contractembtemp.getContractID());
        
        // The general preparation charge is priced as of the current date, with the not-applicable
        // price type.
        contractembtemp.setPrepChargePrice(pdContractPrice.getActualPrice(contractembtemp.getContractID(), new Date(System.currentTimeMillis()), ContractPrice.CONTRACT_PRICE_TYPE_NOT_APPLICABLE, ContractPrice.CONTRACT_PRICE_CATEG_GENERALPREPCHARGE));

        // The code label total is never raised in this method, so it is always stored as 0.0.
        double totalAmountCodeLabels = 0.0;
        double totalAmountNameLabels  = 0.0;
        
        IPDLabelLayoutPrice pdLabelLayoutPrice = Main.getBean(IPDLabelLayoutPrice.class);
        
        IPOPrice labelPrice = null;
        
        // The name label total is the layout's price valid today. It stays 0.0 when there is no
        // layout or no price is found for today.
        if (nameLabelID > 0) {
            labelPrice = pdLabelLayoutPrice.getActualPrice(nameLabelID, new Date(System.currentTimeMillis()));
            if(labelPrice != null){
                totalAmountNameLabels = labelPrice.getPrice();
            }
        }
        
        contractembtemp.setTotalAmountCodeLabels(totalAmountCodeLabels);
        contractembtemp.setTotalAmountNameLabels(totalAmountNameLabels);

    }    

    

    /**
     * On create, a new ID is drawn from the table sequence, set on the object and bound at
     * position 1, followed by the ten data columns, which fills getParams(11). On store, the ten
     * data columns take positions 1 to 10 and the ID goes last at 11 for the WHERE clause. Returns
     * the new ID, or 0 on store.
     */
    public long createOrStore(PreparedStatement stmt, ContractEmbTemp contractembtemp, long sysUserID, boolean createOperation) throws SQLException {

        long id = 0;

        int index = 1;

        if (createOperation) {
            try {
                id = getTableNextID("CONTRACTEMBTEMP");

            } catch (Exception ex) {
                // Any failure to get the next ID becomes a SQLException with a localised message,
                // which also drops the original cause.
                throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
            }

            contractembtemp.setID(id);

            stmt.setLong(index++, contractembtemp.getID());
        }

        stmt.setLong(index++, contractembtemp.getContractID());
        stmt.setString(index++, contractembtemp.getCode());
        stmt.setString(index++, contractembtemp.getDescription());
        stmt.setString(index++, contractembtemp.isPrintNameLabel() ? "Y" : "N");
        stmt.setString(index++, contractembtemp.isActive() ? "Y" : "N");
        stmt.setString(index++, contractembtemp.isRentEmblem() ? "Y" : "N");
        stmt.setString(index++, contractembtemp.isEmbroidery() ? "Y" : "N");
        
        // The sentinel 999 is written as SQL NULL, mirroring how NULL is read back as 999.
        if (contractembtemp.getCompliancyRule() == 999) {
            stmt.setNull(index++, Types.NUMERIC);
        } else {
            stmt.setInt(index++, contractembtemp.getCompliancyRule());
        }

        stmt.setLong(index++, sysUserID);
        // The stored timestamp is the current server time, not the one held on the object.
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

        if (!createOperation) {
            stmt.setLong(index++, contractembtemp.getID());
        }

        int rows = stmt.executeUpdate();

        // An update that touches no row means the record is gone, and it is reported as
        // NO_DATA_FOUND. Inserts are not checked.
        if (!createOperation && rows == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
        
        return id;
    }
    
    /**
     * Maps criteria property names to aliased columns of the CET select. Matching is
     * case-sensitive ("active" but "CONTRACT"), and any other name throws.
     */
    @Override
    public String getDBColumnByProperty(String property) {
        if ("active".equals(property)) {
            return "CET.ACTIVE";
        } else if ("CONTRACT".equals(property)) {
            return "CET.CONTRACT_ID";
        }
        throw new IllegalArgumentException("Wrong column property" + property);
    }    
    
    @Override
    public long create(PreparedStatement stmt, ContractEmbTemp contractembtemp, long sysUserID) throws SQLException {
        return createOrStore(stmt, contractembtemp, sysUserID, true);    
    }

    @Override
    public void store(PreparedStatement stmt, ContractEmbTemp contractembtemp, long sysUserID) throws SQLException {
        createOrStore(stmt, contractembtemp, sysUserID, false);        
    }
    
    /**
     * Column order here drives the positional reads in getCollection.
     */
    private static String getSQLSelectAll() {
        return " select CET.CONTRACTEMBTEMP_ID, CET.CONTRACT_ID, CET.CODE, CET.DESCRIPTION, CET.PRINTNAMELABEL, CET.ACTIVE, CET.RENTEMBLEM, CET.EMBROIDERY, CET.COMPLIANCYRULE, CET.SYSTEMUSER_ID, CET.TIMESTAMP  from CONTRACTEMBTEMP CET  where 0 = 0 ";
    }
    
    private static String getSQLSelectOneRecord() {
        return " select CONTRACTEMBTEMP_ID, CONTRACT_ID, CODE, DESCRIPTION, PRINTNAMELABEL, ACTIVE, RENTEMBLEM, EMBROIDERY, COMPLIANCYRULE, SYSTEMUSER_ID, TIMESTAMP  from CONTRACTEMBTEMP  where CONTRACTEMBTEMP_ID = ? ";
    }
            
    private static String getSQLInsert() {
        return " insert into CONTRACTEMBTEMP  (CONTRACTEMBTEMP_ID, CONTRACT_ID, CODE, DESCRIPTION, PRINTNAMELABEL, ACTIVE, RENTEMBLEM, EMBROIDERY, COMPLIANCYRULE, SYSTEMUSER_ID, TIMESTAMP )  values ( " + getParams(11) + " )";
    }

    private static String getSQLUpdate() {
        return " update CONTRACTEMBTEMP  set  CONTRACT_ID = ?, CODE = ?, DESCRIPTION = ?, PRINTNAMELABEL = ?, ACTIVE = ?, RENTEMBLEM = ?, EMBROIDERY = ?, COMPLIANCYRULE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?  where CONTRACTEMBTEMP_ID = ? ";
    }    

    private static String getSQLDelete() {
        return " delete from CONTRACTEMBTEMP where CONTRACTEMBTEMP_ID = ? ";
    }
    
    /**
     * Row-locking read of the audit columns, used by the inherited update flow.
     */
    private static String getLockAndGetUpdateInfo() {
        return " select SYSTEMUSER_ID, TIMESTAMP from CONTRACTEMBTEMP where CONTRACTEMBTEMP_ID = ? for update ";
    }  
    
    /**
     * Saves the template's emblem lines under its ID, then saves its emblem-template customer
     * prices with the flag set to true. It runs after both create and store.
     */
    @Override
    protected void actionsAfterCreatePO(ContractEmbTemp obj) throws ServerArchipelException {
        
        genericStoreAll(obj.getID(), obj.getAllEmblems(), ContractEmbTempLine.class);
        
        PricesPDHelper pricesPDHelper = null;
        synchronized (PDContractEmbTemp.class) {
            pricesPDHelper = Main.getBean(PricesPDHelper.class);
        }
        
        pricesPDHelper.saveAllCustomerPrices(PricesPDHelper.PRICE_TYPE_EMBLEM_TEMPLATE, obj, obj.getAllPrices(), true);
    }

    /**
     * After an update the lines and prices are saved exactly as after an insert.
     */
    @Override
    protected void actionsAfterStorePO(ContractEmbTemp obj) throws ServerArchipelException {
        actionsAfterCreatePO(obj);
    }
    
    /**
     * Lightweight list for a contract: only ID, code and description are read. The contract ID is
     * copied from the argument, and flags, rule and amounts keep the object's defaults.
     */
    @Override    
    public ArrayList<ContractEmbTemp> getAvailableContractEmblemTemplates(long contractID) throws ServerArchipelException{
        
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<ContractEmbTemp> al = null;
        try {
            String sqlStatement = "select CET.CONTRACTEMBTEMP_ID, " +
                                  "\t\t\t\tCET.CODE, " +
                                  "\t\t\t\tCET.DESCRIPTION " +
                                  "  from CONTRACTEMBTEMP CET " +
                                  " where CET.CONTRACT_ID = ?";
           
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, contractID);
            rs = stmt.executeQuery();
            
            al = new ArrayList<>(rs.getFetchSize());
            
            // loop through the result set!
            while (rs.next()) {
                
                int index = 1;
                ContractEmbTemp contractembtemp = new ContractEmbTemp(rs.getLong(index++));
                contractembtemp.setContractID(contractID);
                contractembtemp.setCode(rs.getString(index++));
                contractembtemp.setDescription(rs.getString(index++));
                
                al.add(contractembtemp);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }
    
    @Override
    public void createContractEmbTempCust(long contractEmbTempID, long emblemTemplateID) throws ServerArchipelException{
     
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlStatement = null;
        
        try {
            sqlStatement = " insert into CONTRACTEMBTEMPCUST  (CONTRACTEMBTEMP_ID, EMBLEMTEMPLATE_ID, SYSTEMUSER_ID, TIMESTAMP)  values ( " + getParams(4) + " )";
            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            
            stmt.setLong(index++, contractEmbTempID);
            stmt.setLong(index++, emblemTemplateID);
            stmt.setLong(index++, getSession().getSysUserProfile().getID());
            stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
            
            // The update count is not checked, and errors go to the handler rather than
            // propagating as SQLException.
            stmt.executeUpdate();

        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }
    
}

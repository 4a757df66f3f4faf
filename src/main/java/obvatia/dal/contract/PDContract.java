/*
 * Maps contracts to the CONTRACT table and runs the updates that end or extend a contract. COLUMNS
 * fixes one column order that the insert, update and load statements all share. bind fills that
 * order with the id last, so create and store use the same binder. loadInfo reads the order back,
 * plus the linked primary contract id. The updates that end a contract's parts all go through
 * endOnTerminationDate, which shortens only rows still running past the contract's termination
 * date.
 */
package obvatia.dal.contract;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.temporal.ChronoUnit;

import obvatia.bl.billing.Currency;
import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractDTO;
import obvatia.bl.customer.Address;
import obvatia.bl.delivery.Status;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes contracts, and ends or extends them with their parts. A contract without end or termination date
 * runs to the maximum date; its primary contract comes from its link (CONTRACTPRIMARYTOSECLINK).
 */
@Repository
public final class PDContract extends PersistenceDelegate<Contract> implements IPDContract {

    /**
     * This order drives CREATE, STORE, LOAD, bind and loadInfo, so adding or moving a column means
     * changing all five. The 14 columns plus the id give CREATE its 15 parameters.
     */
    private static final String COLUMNS = "CODE, DESCRIPTION, CATEGORY, SIGNDATE, STARTDATE, ENDDATE, TERMINATIONDATE, USEPRODSIZESURCHARGEPRICING, "
            + "PURCHASEORDERTYPE, ADDRESS_ID, STATUS_ID, CURRENCY_ID, SYSTEMUSER_ID, TIMESTAMP";

    public PDContract() {
        // CONTRACT_ID comes last, so insert and update can both bind the id as the 15th value.
        CREATE = " insert into CONTRACT (" + COLUMNS + ", CONTRACT_ID) values ( " + getParams(15) + " )";
        // Each comma becomes " = ?," and the trailing " = ?" covers TIMESTAMP, giving "CODE = ?,
        // DESCRIPTION = ?, ... TIMESTAMP = ?". The id in the where clause is then the 15th
        // parameter, matching bind.
        STORE = " update CONTRACT set " + COLUMNS.replace(",", " = ?,") + " = ? where CONTRACT_ID = ? ";
        // The replace turns "CODE, DESCRIPTION" into "C.CODE, C.DESCRIPTION", which relies on
        // every separator in COLUMNS being ", ". The left join keeps contracts without a link,
        // whose PRIMARYCONTRACT_ID is then null.
        LOAD = " select C." + COLUMNS.replace(", ", ", C.") + ", L.PRIMARYCONTRACT_ID from CONTRACT C left join CONTRACTPRIMARYTOSECLINK L on L.SECONDARYCONTRACT_ID = C.CONTRACT_ID "
                + " where C.CONTRACT_ID = ? ";
    }

    /**
     * Binds the 15 values shared by CREATE and STORE in COLUMNS order and returns the row count
     * from executeUpdate.
     */
    private static int bind(PreparedStatement stmt, Contract c, long sysUserID) throws SQLException {
        // A null start date is stored as today, and null end and termination dates as the ABS max
        // date, so stored rows always carry all three dates. A missing address, status or currency
        // binds as null, and the flag is stored as Y or N.
        return executeUpdate(stmt, c.getCode(), c.getDescription(), c.getCategory(), c.getSignDate(),
                c.getStartDate() != null ? c.getStartDate() : new Date(System.currentTimeMillis()),
                c.getEndDate() != null ? c.getEndDate() : ABSUtil.getABSMaxDate(),
                c.getTerminationDate() != null ? c.getTerminationDate() : ABSUtil.getABSMaxDate(),
                c.isUseProdSizeSurchargePricing() ? "Y" : "N", c.getPurchaseOrderType(),
                c.getAddress() != null ? c.getAddress().getID() : null, c.getStatus() != null ? c.getStatus().getID() : null,
                c.getCurrency() != null ? c.getCurrency().getID() : null, sysUserID, new Timestamp(System.currentTimeMillis()), c.getID());
    }

    @Override
    public long create(PreparedStatement stmt, Contract contract, long sysUserID) throws SQLException {
        // The id must be assigned before bind, because bind writes contract.getID() as the 15th
        // value.
        contract.setID(nextID("CONTRACT"));
        bind(stmt, contract, sysUserID);
        return contract.getID();
    }

    @Override
    public void store(PreparedStatement stmt, Contract contract, long sysUserID) throws SQLException {
        // Zero updated rows means no contract has this id. It is reported as a SQLException with
        // NO_DATA_FOUND as its vendor code.
        if (bind(stmt, contract, sysUserID) == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
    }

    /**
     * Reads the columns in LOAD order. For rows written through bind, an empty end or termination
     * date comes back as the max date, not null.
     */
    @Override
    protected void loadInfo(ResultSet rs, Contract c) throws SQLException {
        c.setCode(rs.getString(1));
        c.setDescription(rs.getString(2));
        c.setCategory(rs.getInt(3));
        c.setSignDate(rs.getDate(4));
        c.setStartDate(rs.getDate(5));
        c.setEndDate(rs.getDate(6));
        c.setTerminationDate(rs.getDate(7));
        c.setUseProdSizeSurchargePricing("Y".equals(rs.getString(8)));
        c.setPurchaseOrderType(rs.getInt(9));
        // getLong gives 0 for SQL null, so a contract without an address or currency leaves them
        // unset, and one without a status gets null.
        if (rs.getLong(10) > 0) {
            Address address = new Address();
            address.setID(rs.getLong(10));
            c.setAddress(address);
        }
        c.setStatus(rs.getLong(11) > 0 ? new Status(rs.getLong(11)) : null);
        if (rs.getLong(12) > 0) {
            Currency currency = new Currency();
            currency.setID(rs.getLong(12));
            c.setCurrency(currency);
        }
        c.setSystemUserID(rs.getLong(13));
        c.setTimestamp(rs.getTimestamp(14));
        // This is 0 when the left join found no link.
        c.setPrimaryContractID(rs.getLong(15));
    }

    @Override
    public int getContractCategory(long contractID) throws ServerArchipelException {
        // The category is read as a long and narrowed to int.
        return (int) queryLong(" select CATEGORY from CONTRACT where CONTRACT_ID = ? ", contractID);
    }

    @Override
    public ContractDTO getContractMinimalInfo(long contractID) throws ServerArchipelException {
        return queryOne(" select CONTRACT_ID, CODE, DESCRIPTION, CATEGORY from CONTRACT where CONTRACT_ID = ? ", rs -> {
            ContractDTO dto = new ContractDTO();
            dto.setID(rs.getLong(1));
            dto.setCode(rs.getString(2));
            dto.setDescription(rs.getString(3));
            dto.setCategory(rs.getInt(4));
            return dto;
        }, contractID);
    }

    /** The highest purchase order type of the contracts the customer is on today; 0 when it is on none. */
    @Override
    public int getPurchaseOrderTypeForCustomer(long customerID) throws ServerArchipelException {
        // The between includes both bounds, so a link that starts or ends today counts.
        return (int) queryLong(" select max(C.PURCHASEORDERTYPE) from CONTRACT C join CONTRACTCUSTOMER CC on CC.CONTRACT_ID = C.CONTRACT_ID "
                + " where CC.CUSTOMER_ID = ? and CURRENT_DATE between CC.STARTDATE and CC.ENDDATE ", customerID);
    }

    /** Ends the rows of the table that are the contract's (the condition has the contract's id as its one parameter) and end later, on its termination date. */
    private void endOnTerminationDate(String table, String contractCondition, Contract contract) throws ServerArchipelException {
        // Uses the termination date held on the contract object, so it must be set before any end
        // call. A row that is open-ended or ends later moves to that date, while one that ends
        // earlier keeps its own.
        Date termination = contract.getTerminationDate();
        // The contract id binds as the fourth value, last, so the condition must hold exactly one
        // "?".
        update(" update " + table + " set ENDDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = CURRENT_TIMESTAMP where (ENDDATE is null or ENDDATE > ?) and " + contractCondition,
                termination, getSysUserID(), termination, contract.getID());
    }

    @Override
    public void endContractPriceList(Contract contract) throws ServerArchipelException {
        endOnTerminationDate("CONTRACTPRICELIST", "CONTRACT_ID = ?", contract);
    }

    /** The general price lists of the contract whose contract price lists (of any contract) have all ended before today become inactive. */
    @Override
    public void updateGeneralPriceListWhenContractPriceListEnded(Contract contract) throws ServerArchipelException {
        // The first subquery picks this contract's general lists. The not exists keeps any list
        // still used by a contract price list of any contract that is open or ends today or later.
        // A list whose ended contract has a future termination date therefore stays active until
        // that date passes.
        update(" update GENERALPRICELIST G set ACTIVE = 'N', SYSTEMUSER_ID = ?, TIMESTAMP = CURRENT_TIMESTAMP "
                + " where G.GENERALPRICELIST_ID in (select CPL.GENERALPRICELIST_ID from CONTRACTPRICELIST CPL where CPL.CONTRACT_ID = ?) "
                + " and not exists (select 1 from CONTRACTPRICELIST O where O.GENERALPRICELIST_ID = G.GENERALPRICELIST_ID "
                + "     and (O.ENDDATE is null or O.ENDDATE >= CURRENT_DATE)) ",
                getSysUserID(), contract.getID());
    }

    @Override
    public void endContractCustomers(Contract contract) throws ServerArchipelException {
        endOnTerminationDate("CONTRACTCUSTOMER", "CONTRACT_ID = ?", contract);
    }

    @Override
    public void endContractAmendments(Contract contract) throws ServerArchipelException {
        endOnTerminationDate("CONTRACTAMENDMENT", "CONTRACT_ID = ?", contract);
    }

    /** The contract's customers' uses of its price lists end on its termination date. */
    @Override
    public void endPriceListPerCustomers(Contract contract) throws ServerArchipelException {
        // The condition comes from PDContractPriceList and must hold exactly one "?" for the
        // contract id.
        endOnTerminationDate("PRICELISTPERCUSTOMER", PDContractPriceList.OF_CONTRACT_CUSTOMERS, contract);
    }

    /** The contract ends on the termination date, its duration (in months from its start date) cut to it. */
    @Override
    public void updateTerminatedContract(long contractID, long startDate, long lostReasonCodeID, long lostCompetitorID, long terminationDate) throws ServerArchipelException {
        Date termination = new Date(terminationDate);
        // ChronoUnit.MONTHS counts whole months only: a start on the 15th and a termination on the
        // 14th three months later give 2. A termination before the start gives a negative count.
        long months = ChronoUnit.MONTHS.between(new Date(startDate).toLocalDate(), termination.toLocalDate());
        // Both the end date and the termination date become the termination date, and ids of 0 or
        // less are stored as null.
        update(" update CONTRACT set TERMINATIONDATE = ?, ENDDATE = ?, DURATION = ?, LOSTREASONCODE_ID = ?, LOSTCOMPETITOR_ID = ?, SYSTEMUSER_ID = ?, "
                + " TIMESTAMP = CURRENT_TIMESTAMP where CONTRACT_ID = ? ", termination, termination, months,
                lostReasonCodeID > 0 ? lostReasonCodeID : null, lostCompetitorID > 0 ? lostCompetitorID : null, getSysUserID(), contractID);
    }

    /** The contract runs to the new end date with the new duration; the start date stays. */
    @Override
    public void updateExtendedContract(long contractID, long startDate, int duration, long endDate, long renegotiatedDate) throws ServerArchipelException {
        // The dates arrive as epoch milliseconds and become java.sql.Date. The duration is written
        // as passed, unlike the termination update, which derives it.
        update(" update CONTRACT set DURATION = ?, ENDDATE = ?, RENEGOTIATEDDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = CURRENT_TIMESTAMP where CONTRACT_ID = ? ",
                duration, new Date(endDate), new Date(renegotiatedDate), getSysUserID(), contractID);
    }
}

/*
 * Keeps a contract product's sales employee in its CONTRACTPRODUCTMISCELLANEOUS row, reads its
 * compliancy rule and records lost reason and competitor when a contract ends. LOAD feeds
 * loadInfo, and STORE takes the employee then the ID, the order store passes them; store only
 * updates existing rows. The termination update finds products whose end date already equals the
 * termination date, so it reaches terminated products only after PDContractProduct has set their
 * end dates.
 */
package obvatia.dal.contract;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractProductMiscellaneous;
import obvatia.bl.customer.SalesEmployee;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes the miscellaneous data of contract products (CONTRACTPRODUCTMISCELLANEOUS).
 */
@Repository
public final class PDContractProductMiscellaneous extends PersistenceDelegate<ContractProductMiscellaneous> implements IPDContractProductMiscellaneous {

    public PDContractProductMiscellaneous() {
        LOAD = "select SALESEMPLOYEE_ID from CONTRACTPRODUCTMISCELLANEOUS where CONTRACTPRODUCT_ID = ?";
        STORE = "update CONTRACTPRODUCTMISCELLANEOUS set SALESEMPLOYEE_ID = ? where CONTRACTPRODUCT_ID = ?";
    }

    @Override
    protected void loadInfo(ResultSet rs, ContractProductMiscellaneous cpm) throws SQLException {
        SalesEmployee salesEmployee = null;
        // getLong gives 0 for NULL, so a null or non-positive ID leaves the product without a
        // sales employee.
        if (rs.getLong(1) > 0) {
            salesEmployee = new SalesEmployee();
            salesEmployee.setID(rs.getLong(1));
        }
        cpm.setSalesEmployee(salesEmployee);
    }

    @Override
    public void store(PreparedStatement stmt, ContractProductMiscellaneous cpm, long sysUserID) throws SQLException {
        // A null sales employee binds SQL NULL; zero updated rows means no miscellaneous row
        // exists, reported as an SQLException with NO_DATA_FOUND as its vendor code.
        if (executeUpdate(stmt, cpm.getSalesEmployee() == null ? null : cpm.getSalesEmployee().getID(), cpm.getID()) == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
    }

    /** The contract product's sales employee, null when it has none (also when it has no miscellaneous data). */
    @Override
    public ContractProductMiscellaneous getMinimalInfo(long contractProductID) throws ServerArchipelException {
        ContractProductMiscellaneous cpm = new ContractProductMiscellaneous();
        cpm.setID(contractProductID);
        // The queryOne result is ignored: the callback fills cpm in place, so with no row cpm
        // keeps only its ID.
        queryOne(LOAD, rs -> {
            loadInfo(rs, cpm);
            return cpm;
        }, contractProductID);
        return cpm;
    }

    /** The compliancy rule; -1 when the contract product has none. */
    @Override
    public int getMiscellaneousCompliancyRuleForContractProduct(long contractProductID) throws ServerArchipelException {
        // Over no rows max is NULL, which coalesce turns into the -1.
        return (int) queryLong("select coalesce(max(COMPLIANCYRULE), -1) from CONTRACTPRODUCTMISCELLANEOUS where CONTRACTPRODUCT_ID = ?", contractProductID);
    }

    /**
     * IDs of 0 or less are written as NULL, clearing that column; products that ended before the
     * termination date are left as they are.
     */
    @Override
    public void updateContractProductsMiscForTerminatedContract(Contract contract, long terminationDate, long lostReasonCodeID, long lostCompetitorID) throws ServerArchipelException {
        // the contract products that end on the termination date are lost for the reason, to the competitor
        update("update CONTRACTPRODUCTMISCELLANEOUS set LOSTREASONCODE_ID = ?, LOSTCOMPETITOR_ID = ? where CONTRACTPRODUCT_ID in "
                + "(select CONTRACTPRODUCT_ID from CONTRACTPRODUCT where CONTRACT_ID = ? and ENDDATE = ?)",
                lostReasonCodeID > 0 ? lostReasonCodeID : null, lostCompetitorID > 0 ? lostCompetitorID : null, contract.getID(), new Date(terminationDate));
    }
}

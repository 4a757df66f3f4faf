/*
 * Binds the shared contract-component delegate to CONTRACTCOMPONENTBGPROTECTION with PERCENTAGE as
 * the value column; the base class supplies all SQL and writes, and this class only converts the
 * percentage.
 */
package obvatia.dal.contract;

import java.sql.ResultSet;
import java.sql.SQLException;

import obvatia.bl.contract.ContractComponentBgProtection;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes the budget-protection components of contracts, one a contract.
 */
@Repository
public final class PDContractComponentBgProtection extends PDContractComponent<ContractComponentBgProtection> implements IPDContractComponentBgProtection {

    public PDContractComponentBgProtection() {
        super("CONTRACTCOMPONENTBGPROTECTION", "PERCENTAGE");
    }

    @Override
    protected Object getValue(ContractComponentBgProtection obj) {
        return obj.getPercentage();
    }

    @Override
    protected void setValue(ContractComponentBgProtection obj, ResultSet rs) throws SQLException {
        // The percentage is read as a double from the first column of the base class's LOAD.
        obj.setPercentage(rs.getDouble(1));
    }
}

/*
 * Binds the shared contract-component delegate to CONTRACTCOMPONENTMISC with the REMARKS text
 * column as the value; the base class supplies the SQL, and this class passes the remarks string
 * through.
 */
package obvatia.dal.contract;

import java.sql.ResultSet;
import java.sql.SQLException;

import obvatia.bl.contract.ContractComponentMisc;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes the miscellaneous components of contracts, one a contract.
 */
@Repository
public final class PDContractComponentMisc extends PDContractComponent<ContractComponentMisc> implements IPDContractComponentMisc {

    public PDContractComponentMisc() {
        super("CONTRACTCOMPONENTMISC", "REMARKS");
    }

    @Override
    protected Object getValue(ContractComponentMisc obj) {
        return obj.getRemarks();
    }

    @Override
    protected void setValue(ContractComponentMisc obj, ResultSet rs) throws SQLException {
        // The remarks are read as a string from the first LOAD column, so they can be null.
        obj.setRemarks(rs.getString(1));
    }
}

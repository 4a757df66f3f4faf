/*
 * Binds the shared contract-component delegate to CONTRACTCOMPONENTBILLING with INVOICEFREQUENCY
 * as the value column; the base class supplies the SQL, and this class converts the frequency to
 * and from an int.
 */
package obvatia.dal.contract;

import java.sql.ResultSet;
import java.sql.SQLException;

import obvatia.bl.contract.ContractComponentBilling;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes the billing components of contracts, one a contract.
 */
@Repository
public final class PDContractComponentBilling extends PDContractComponent<ContractComponentBilling> implements IPDContractComponentBilling {

    public PDContractComponentBilling() {
        super("CONTRACTCOMPONENTBILLING", "INVOICEFREQUENCY");
    }

    @Override
    protected Object getValue(ContractComponentBilling obj) {
        return obj.getInvoiceFrequency();
    }

    @Override
    protected void setValue(ContractComponentBilling obj, ResultSet rs) throws SQLException {
        // The invoice frequency is read as an int from the first LOAD column.
        obj.setInvoiceFrequency(rs.getInt(1));
    }
}

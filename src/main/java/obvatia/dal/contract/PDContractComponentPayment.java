/*
 * Binds the shared contract-component delegate to CONTRACTCOMPONENTPAYMENT with PAYMENTTERMDAYS as
 * the value column; the base class supplies the SQL, and this class converts the term to and from
 * an int.
 */
package obvatia.dal.contract;

import java.sql.ResultSet;
import java.sql.SQLException;

import obvatia.bl.contract.ContractComponentPayment;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes the payment components of contracts, one a contract.
 */
@Repository
public final class PDContractComponentPayment extends PDContractComponent<ContractComponentPayment> implements IPDContractComponentPayment {

    public PDContractComponentPayment() {
        super("CONTRACTCOMPONENTPAYMENT", "PAYMENTTERMDAYS");
    }

    @Override
    protected Object getValue(ContractComponentPayment obj) {
        return obj.getPaymentTermDays();
    }

    @Override
    protected void setValue(ContractComponentPayment obj, ResultSet rs) throws SQLException {
        // The term is read as an int, so SQL NULL reads as 0.
        obj.setPaymentTermDays(rs.getInt(1));
    }
}

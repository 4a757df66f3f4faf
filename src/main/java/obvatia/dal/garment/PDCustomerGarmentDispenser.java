/*
 * Loads one customer's garment dispenser interface type. LOAD selects the row by customer ID, and
 * loadInfo copies its only column into the object.
 */
package obvatia.dal.garment;

import java.sql.ResultSet;
import java.sql.SQLException;
import obvatia.bl.garment.CustomerGarmentDispenser;
import obvatia.dal.PersistenceDelegate;
import org.springframework.stereotype.Repository;

/**
 * Reads the garment dispenser settings of customers (CUSTOMERGARMENTDISPENSER, one row a customer).
 */
@Repository
public final class PDCustomerGarmentDispenser extends PersistenceDelegate<CustomerGarmentDispenser> implements IPDCustomerGarmentDispenser {

    public PDCustomerGarmentDispenser() {
        LOAD = "select INTERFACETYPE from CUSTOMERGARMENTDISPENSER where CUSTOMER_ID = ?";
    }

    @Override
    protected void loadInfo(ResultSet rs, CustomerGarmentDispenser cgd) throws SQLException {
        // Column 1 is INTERFACETYPE, the only column LOAD selects.
        cgd.setInterfaceI(rs.getInt(1));
    }
}

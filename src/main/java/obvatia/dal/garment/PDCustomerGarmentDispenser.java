package obvatia.dal.garment;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import obvatia.bl.garment.CustomerGarmentDispenser;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ExceptionHandlerServer;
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
    public void loadInfo(PreparedStatement stmt, CustomerGarmentDispenser cgd) throws SQLException {
        stmt.setLong(1, cgd.getID());
        try (ResultSet rs = stmt.executeQuery()) {
            if (!rs.next()) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
            cgd.setInterfaceI(rs.getInt(1));
        }
    }
}

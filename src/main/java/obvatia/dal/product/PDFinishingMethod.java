package obvatia.dal.product;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import obvatia.bl.product.FinishingMethod;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ExceptionHandlerServer;
import org.springframework.stereotype.Repository;

/**
 * Reads finishing methods (FINISHINGMETHOD).
 */
@Repository
public final class PDFinishingMethod extends PersistenceDelegate<FinishingMethod> implements IPDFinishingMethod {

    public PDFinishingMethod() {
        LOAD = "select CODE from FINISHINGMETHOD where FINISHINGMETHOD_ID = ?";
    }

    @Override
    public void loadInfo(PreparedStatement stmt, FinishingMethod finishingMethod) throws SQLException {
        stmt.setLong(1, finishingMethod.getID());
        try (ResultSet rs = stmt.executeQuery()) {
            if (!rs.next()) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
            finishingMethod.setCode(rs.getString(1));
        }
    }
}

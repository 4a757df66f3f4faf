/*
 * Loads a finishing method's code and price factor by id; the constructor sets the LOAD query and
 * loadInfo copies its columns in select order.
 */
package obvatia.dal.product;

import java.sql.ResultSet;
import java.sql.SQLException;
import obvatia.bl.product.FinishingMethod;
import obvatia.dal.PersistenceDelegate;
import org.springframework.stereotype.Repository;

/**
 * Reads finishing methods (FINISHINGMETHOD).
 */
@Repository
public final class PDFinishingMethod extends PersistenceDelegate<FinishingMethod> implements IPDFinishingMethod {

    public PDFinishingMethod() {
        LOAD = "select CODE, PRICEFACTOR from FINISHINGMETHOD where FINISHINGMETHOD_ID = ?";
    }

    @Override
    protected void loadInfo(ResultSet rs, FinishingMethod finishingMethod) throws SQLException {
        finishingMethod.setCode(rs.getString(1));
        // A null PRICEFACTOR reads as 0.0 through getDouble.
        finishingMethod.setPriceFactor(rs.getDouble(2));
    }
}

/*
 * Reads the MBYO percentage stored for one product list line of a customer.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.PLPCBudgetProtection;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDPLPCBudgetProtection.
 */
@Repository
public final class PDPLPCBudgetProtection extends PersistenceDelegate<PLPCBudgetProtection> implements IPDPLPCBudgetProtection {

    @Override
    public double getMBYOPercentage(long plpcID) throws ServerArchipelException {
        Double percentage = queryOne("select MBYOPERCENTAGE from PLPCBUDGETPROTECTION where PRODUCTLISTPERCUSTOMER_ID = ?", rs -> rs.getDouble(1), plpcID);
        // When queryOne gives null, 0 is returned instead, so callers always get a number.
        return percentage == null ? 0 : percentage;
    }
}

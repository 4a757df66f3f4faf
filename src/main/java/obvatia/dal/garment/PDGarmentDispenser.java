package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads the garment dispensers of customers (GARMENTDISPENSER).
 */
@Repository
public final class PDGarmentDispenser extends PersistenceDelegate<PersistentObject> implements IPDGarmentDispenser {

    /** The first code (in code order) of the customer's garment dispensers, of the active ones only when asked; null when there is none. */
    @Override
    public String getFirstGarmentDispenserCode(long customerID, boolean onlyActive) throws ServerArchipelException {
        return queryOne("select CODE from GARMENTDISPENSER where CUSTOMER_ID = ? and (ACTIVE = 'Y' or ? = 'N') order by CODE", rs -> rs.getString(1),
                customerID, onlyActive ? "Y" : "N");
    }
}

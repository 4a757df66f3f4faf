package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDGarmentDispenser.
 */
@Repository
public final class PDGarmentDispenser extends PersistenceDelegate<PersistentObject> implements IPDGarmentDispenser {

    @Override
    public String getFirstGarmentDispenserCode(long customerID, boolean onlyActive) throws ServerArchipelException {
        throw new UnsupportedOperationException("getFirstGarmentDispenserCode");
    }
}

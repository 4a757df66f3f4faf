package obvatia.dal.pwb;

import java.util.ArrayList;
import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDClientProdFinishingMethod.
 */
@Repository
public final class PDClientProdFinishingMethod extends PersistenceDelegate<PersistentObject> implements IPDClientProdFinishingMethod {

    @Override
    public ArrayList<Long> getALLClientProductFinishingMethodFilter(long customerID, long productID, long finishingMethodID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getALLClientProductFinishingMethodFilter");
    }

    @Override
    public void removeAllForPLPC(long customerID, long productID, long finishingMethodID) throws ServerArchipelException {
        throw new UnsupportedOperationException("removeAllForPLPC");
    }

    @Override
    public void updateURIBeforeRemove(long clientID, long productID, long oldFinishingMethodID, long newFinishingMethodID) throws ServerArchipelException {
        throw new UnsupportedOperationException("updateURIBeforeRemove");
    }
}

package obvatia.dal.delivery;

import obvatia.bl.delivery.Status;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDStatus.
 */
@Repository
public final class PDStatus extends PersistenceDelegate<Status> implements IPDStatus {

    @Override
    public void loadByUniqueIndex(Status status) throws ServerArchipelException {
        throw new UnsupportedOperationException("loadByUniqueIndex");
    }
}

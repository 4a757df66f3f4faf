/*
 * Sets a status's id by looking it up in STATUS by its group and code, and throws
 * NoDataFoundException when none is found.
 */
package obvatia.dal.delivery;

import obvatia.bl.delivery.Status;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads the status codes.
 */
@Repository
public final class PDStatus extends PersistenceDelegate<Status> implements IPDStatus {

    @Override
    public void loadByUniqueIndex(Status status) throws ServerArchipelException {
        long id = queryLong(" select STATUS_ID from STATUS where STATUSGROUP = ? and CODE = ? ", status.getStatusGroup(), status.getCode());
        // A result of 0 is taken to mean no such status, so the id is set only for a row that was
        // found.
        if (id == 0) {
            throw new NoDataFoundException("Status " + status.getStatusGroup() + " " + status.getCode() + " not found", null);
        }
        status.setID(id);
    }
}

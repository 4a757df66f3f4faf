package obvatia.dal.delivery;

import obvatia.bl.delivery.Status;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads the status codes.
 */
public interface IPDStatus {

    /** Fills the status (its id first of all) from its unique index. */
    void loadByUniqueIndex(Status status) throws ServerArchipelException;
}

package obvatia.dal.billing;

import obvatia.bl.PersistentObject;
import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of States.
 */
public interface IPDStates {

    /**
     * Fills the given object in place; nothing is returned.
     */
    void loadInfo(PersistentObject states) throws ServerArchipelException;
}

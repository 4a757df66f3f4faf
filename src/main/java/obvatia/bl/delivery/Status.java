package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A status code of a status group (of a contract, of a garment dispenser transaction, ...).
 */
public class Status extends PersistentObject {

    public Status(long id) {
        super(id);
    }
}

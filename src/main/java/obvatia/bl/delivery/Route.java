package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A delivery route a driver runs.
 */
public class Route extends PersistentObject {

    public Route(long id) {
        super(id);
    }
}

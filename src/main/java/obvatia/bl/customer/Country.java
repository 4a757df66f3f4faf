/*
 * Passes its id to PersistentObject and adds nothing else.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A country.
 */
public class Country extends PersistentObject {

    public Country(long id) {
        super(id);
    }
}

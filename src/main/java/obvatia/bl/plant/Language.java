package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * A language in which texts and descriptions are kept (of a plant, of a customer).
 */
public class Language extends PersistentObject {

    public Language(long id) {
        super(id);
    }
}

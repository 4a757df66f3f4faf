package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * A tax group of products and activities.
 */
public class TaxGroup extends PersistentObject {
}

package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * A currency prices and invoices are in.
 */
public class Currency extends PersistentObject {
}

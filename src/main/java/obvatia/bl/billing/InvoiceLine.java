package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * A line of a customer invoice.
 */
public class InvoiceLine extends PersistentObject {
}

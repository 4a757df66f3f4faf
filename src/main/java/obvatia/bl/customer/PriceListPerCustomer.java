package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A price list of a customer.
 */
public class PriceListPerCustomer extends PersistentObject {
}

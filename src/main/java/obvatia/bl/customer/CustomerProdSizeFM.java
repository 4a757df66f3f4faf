package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A product, size and finishing method of a customer.
 */
public class CustomerProdSizeFM extends PersistentObject {
}

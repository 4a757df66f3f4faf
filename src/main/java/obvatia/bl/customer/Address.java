package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A postal address (of a contract, a customer).
 */
public class Address extends PersistentObject {
}

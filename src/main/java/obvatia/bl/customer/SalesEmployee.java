package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * An employee who sells to customers.
 */
public class SalesEmployee extends PersistentObject {
}

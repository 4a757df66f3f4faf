package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * The ordering information of a mat product of a customer.
 */
public class MatOrderingInfo extends PersistentObject {
}

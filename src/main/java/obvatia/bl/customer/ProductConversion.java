package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A conversion of a customer's product into another one.
 */
public class ProductConversion extends PersistentObject {
}

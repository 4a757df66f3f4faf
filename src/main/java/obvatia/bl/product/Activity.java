package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A line of business (rental, washing, mats ...) under which a customer takes products.
 */
public class Activity extends PersistentObject {
}

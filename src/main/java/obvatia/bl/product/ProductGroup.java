package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A group of products, priced and reported together.
 */
public class ProductGroup extends PersistentObject {
}

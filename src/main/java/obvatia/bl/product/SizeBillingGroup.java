package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A group of sizes billed alike; special sizes have their own group with a surcharge.
 */
public class SizeBillingGroup extends PersistentObject {
}

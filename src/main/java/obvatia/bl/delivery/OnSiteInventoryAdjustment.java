package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A correction of the inventory counted on site at a customer's distribution point for one product line.
 */
public class OnSiteInventoryAdjustment extends PersistentObject {
}

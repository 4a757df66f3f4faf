package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * The reason why business was gained or lost.
 */
public class GainLostReason extends PersistentObject {
}

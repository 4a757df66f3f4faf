package obvatia.bl.contract;

import obvatia.bl.PersistentObject;

/**
 * A competitor a customer or a contract was lost to.
 */
public class Competitor extends PersistentObject {
}

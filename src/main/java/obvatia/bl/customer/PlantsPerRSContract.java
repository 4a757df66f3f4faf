package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A plant that serves a residential-service contract.
 */
public class PlantsPerRSContract extends PersistentObject {
}

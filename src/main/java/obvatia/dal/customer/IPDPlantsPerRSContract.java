package obvatia.dal.customer;

import obvatia.bl.customer.PlantsPerRSContract;
import obvatia.dal.IPersistenceDelegate;

/**
 * Reads and writes the plants that serve residential-service contracts.
 */
public interface IPDPlantsPerRSContract extends IPersistenceDelegate<PlantsPerRSContract> {
}

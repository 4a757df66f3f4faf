package obvatia.dal.plant;

import obvatia.bl.plant.Plant;
import obvatia.dal.IPersistenceDelegate;

/**
 * Reads and writes plants.
 */
public interface IPDPlant extends IPersistenceDelegate<Plant> {
}

package obvatia.dal.plant;

import obvatia.bl.plant.Plant;
import obvatia.dal.PersistenceDelegate;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDPlant.
 */
@Repository
public final class PDPlant extends PersistenceDelegate<Plant> implements IPDPlant {
}

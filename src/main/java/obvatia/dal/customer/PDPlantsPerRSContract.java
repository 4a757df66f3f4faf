package obvatia.dal.customer;

import obvatia.bl.customer.PlantsPerRSContract;
import obvatia.dal.PersistenceDelegate;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDPlantsPerRSContract.
 */
@Repository
public final class PDPlantsPerRSContract extends PersistenceDelegate<PlantsPerRSContract> implements IPDPlantsPerRSContract {
}

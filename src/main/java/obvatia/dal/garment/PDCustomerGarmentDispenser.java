package obvatia.dal.garment;

import obvatia.bl.garment.CustomerGarmentDispenser;
import obvatia.dal.PersistenceDelegate;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDCustomerGarmentDispenser.
 */
@Repository
public final class PDCustomerGarmentDispenser extends PersistenceDelegate<CustomerGarmentDispenser> implements IPDCustomerGarmentDispenser {
}

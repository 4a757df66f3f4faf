package obvatia.dal.garment;

import obvatia.bl.garment.CustomerGarmentDispenser;
import obvatia.dal.IPersistenceDelegate;

/**
 * Reads and writes the garment dispenser settings of customers.
 */
public interface IPDCustomerGarmentDispenser extends IPersistenceDelegate<CustomerGarmentDispenser> {
}

package obvatia.dal.customer;

import obvatia.bl.customer.Address;
import obvatia.dal.IPersistenceDelegate;

/**
 * Reads and writes addresses.
 */
public interface IPDAddress extends IPersistenceDelegate<Address> {
}

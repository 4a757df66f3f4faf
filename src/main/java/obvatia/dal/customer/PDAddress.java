package obvatia.dal.customer;

import obvatia.bl.customer.Address;
import obvatia.dal.PersistenceDelegate;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDAddress.
 */
@Repository
public final class PDAddress extends PersistenceDelegate<Address> implements IPDAddress {
}

package obvatia.dal.garment;

import java.sql.Date;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Wearer;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDWearer.
 */
@Repository
public final class PDWearer extends PersistenceDelegate<Wearer> implements IPDWearer {

    @Override
    public long getDeliveryPointOfEmployment(long wearerID, int employmentStatus) throws ServerArchipelException {
        throw new UnsupportedOperationException("getDeliveryPointOfEmployment");
    }

    @Override
    public void setWearerInactive(Customer customer, Date inactiveDate) throws ServerArchipelException {
        throw new UnsupportedOperationException("setWearerInactive");
    }
}

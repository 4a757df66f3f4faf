package obvatia.dal.customer;

import java.util.ArrayList;
import obvatia.bl.customer.RentalQuantityAdjustment;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDRentalQuantityAdjustment.
 */
@Repository
public final class PDRentalQuantityAdjustment extends PersistenceDelegate<RentalQuantityAdjustment> implements IPDRentalQuantityAdjustment {

    @Override
    public boolean isCOG(long plpcID) throws ServerArchipelException {
        throw new UnsupportedOperationException("isCOG");
    }

    @Override
    public void storeAllForProductListPerDistribPoint(ArrayList<RentalQuantityAdjustment> list, long plpdID) throws ServerArchipelException {
        throw new UnsupportedOperationException("storeAllForProductListPerDistribPoint");
    }
}

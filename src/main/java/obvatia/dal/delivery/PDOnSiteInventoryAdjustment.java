package obvatia.dal.delivery;

import java.util.ArrayList;
import obvatia.bl.delivery.OnSiteInventoryAdjustment;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDOnSiteInventoryAdjustment.
 */
@Repository
public final class PDOnSiteInventoryAdjustment extends PersistenceDelegate<OnSiteInventoryAdjustment> implements IPDOnSiteInventoryAdjustment {

    @Override
    public void storeAllForProductListPerDistribPoint(ArrayList<OnSiteInventoryAdjustment> adjustments, long productListPerDistribPointID) throws ServerArchipelException {
        throw new UnsupportedOperationException("storeAllForProductListPerDistribPoint");
    }
}

package obvatia.dal.delivery;

import java.util.ArrayList;

import obvatia.bl.delivery.OnSiteInventoryAdjustment;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the on-site inventory adjustments.
 */
public interface IPDOnSiteInventoryAdjustment {

    /** Makes the list the adjustments of the product line of the distribution point. */
    void storeAllForProductListPerDistribPoint(ArrayList<OnSiteInventoryAdjustment> adjustments, long productListPerDistribPointID)
            throws ServerArchipelException;
}

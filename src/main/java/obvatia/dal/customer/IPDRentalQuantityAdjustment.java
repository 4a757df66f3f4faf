package obvatia.dal.customer;

import java.util.ArrayList;

import obvatia.bl.customer.RentalQuantityAdjustment;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the rental quantity adjustments.
 */
public interface IPDRentalQuantityAdjustment extends IPersistenceDelegate<RentalQuantityAdjustment> {

    /** Makes the list the adjustments of the product at the distribution point. */
    void storeAllForProductListPerDistribPoint(ArrayList<RentalQuantityAdjustment> list, long plpdID) throws ServerArchipelException;

    /** Whether the line's rental quantity is adjusted as customer-owned goods. */
    boolean isCOG(long plpcID) throws ServerArchipelException;
}

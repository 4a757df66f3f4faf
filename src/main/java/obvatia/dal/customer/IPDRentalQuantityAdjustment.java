package obvatia.dal.customer;

import java.sql.Date;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.scan.NonGarmentMBYO;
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

    RentalQuantityAdjustment createRentalQtyToClosePeriod(NonGarmentMBYO nonGarmentMBYO, ProductListPerCustomer plpc, ReasonCode reasonCode, int quantity) throws ServerArchipelException;

    int getRentAmountPerPLPCustomer(long customerID, long productID, long sizeDefinitionID, long finishingMethodID, Date date) throws ServerArchipelException;
}

package obvatia.dal.garment;

import java.sql.Date;
import java.util.ArrayList;
import obvatia.bl.customer.CustomerProdSizeFM;
import java.util.List;

import obvatia.bl.garment.WearerInventory;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the inventories of wearers.
 */
public interface IPDWearerInventory extends IPersistenceDelegate<WearerInventory> {

    void storeInfo(WearerInventory wearerInventory) throws ServerArchipelException;

    /**
     * Sets the returned quantity of the customer's wearer inventories of the product, size (-1: all sizes, for the size "*")
     * and finishing method again, when its product line is reactivated.
     */
    void updateWearerInventoryReturnedQty(long customerID, long productID, long sizeDefinitionID, long plpcSizeDefinitionID,
            long finishingMethodID) throws ServerArchipelException;

    /** Gives an end date to the issued inventories of the customer's wearers that are not yet quit or inactive. */
    void updateWearerInventoriesIssuedQuitAndEndDateForAllWearers(long customerID) throws ServerArchipelException;

    List<Long> getWearerInventoriesForWearerEmployment(long wearerEmploymentID) throws ServerArchipelException;

    List<Long> getWearerInventoriesForPLPC(long productListPerCustomerID) throws ServerArchipelException;

    /** The unique items of the inventory chosen to be taken back, for a merchandise buyout (free or charged; null: both). */
    List<UniqueItemNonPool> getAllInventoriesForDecreaseWithMBYO(WearerInventory wearerInventory, Integer quantity, Boolean forFree)
            throws ServerArchipelException;

    void updateSwingSuitSetCharged(ArrayList wearerInventories, short fromValue, short toValue) throws ServerArchipelException;

    void updateReplStillToBeCharged(ArrayList wearerInventories) throws ServerArchipelException;

    ArrayList getOldWearerInvOrWithReplacedItemsToInvoice(long customerID, Date invoiceDate, int weeksWarnLossCharge, boolean forCredit, ArrayList wearerInventories, boolean basedOnStay) throws ServerArchipelException;

    ArrayList getWearerInvForLeaseWashToInvoice(long customerID, Date invoiceDate, boolean deliveredQtyPerInventory) throws ServerArchipelException;

    ArrayList getAllWearerInventoriesWithCredits(long customerID) throws ServerArchipelException;

    ArrayList<CustomerProdSizeFM> getInCircInventoryPerPSFM(long customerID, Date invoiceDate) throws ServerArchipelException;

    ArrayList<CustomerProdSizeFM> getMaxInventoryPerPSFM(long customerID, Date invoiceDate) throws ServerArchipelException;

    ArrayList getWearerInvToInvoice(long customerID, Date invoiceDate, boolean forCredit, Date drivingDate, boolean allGarmentRentSpecifications, ArrayList wearerInventories, boolean sampleInvoice, boolean basedOnStay, boolean neededForRent) throws ServerArchipelException;

    long getReplacementWearerInventoryID(long wearerInventoryID, boolean onlyActive) throws ServerArchipelException;

    boolean hasInvoicableItemsInCirculation(long wearerInventoryID, Date invoiceDate) throws ServerArchipelException;

    void updateLossInvoiceLine(ArrayList wearerInventories) throws ServerArchipelException;

    void updateLossCredited(ArrayList wearerInventories) throws ServerArchipelException;
}

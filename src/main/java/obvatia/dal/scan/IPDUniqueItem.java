package obvatia.dal.scan;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import obvatia.bl.garment.WearerInventory;
import obvatia.bl.scan.IUniqueItem;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the unique items.
 */
public interface IPDUniqueItem extends IPersistenceDelegate<UniqueItem> {

    /** Flags the customer's mat unique items of the product, size and finishing method as quit from the date. */
    void putFlagForQuitMat(long customerID, Date quitDate, long productID, long sizeDefinitionID, long finishingMethodID)
            throws ServerArchipelException;

    /** Flags all the customer's mat unique items as quit from the date. */
    void putFlagForQuitMat(long customerID, Date quitDate) throws ServerArchipelException;

    /**
     * Moves the pool items of the related customer at the distribution point, of the product and size (the size "*": all
     * sizes), to the new finishing method; gives the number of items moved.
     */
    int updateFinishingMethodFoUniqueItemPool(long distributionPointID, long productID, long sizeDefinitionID, long sizeStarID,
            long newFinishingMethodID, long customerRelatedID) throws ServerArchipelException;

    /**
     * Moves the wearer inventories (of the wearer functions in the range) at the distribution point, of the product and size
     * (the size "*": all sizes), and their unique items from the old to the new finishing method from the date;
     * gives [inventories updated, inventories not updated, unique items updated].
     */
    ArrayList<Integer> changeFinishingMethod(long distributionPointID, long productID, long sizeDefinitionID,
            long oldFinishingMethodID, long newFinishingMethodID, long sizeStarID, long minFunctionID, long maxFunctionID,
            String minFunctionCode, String maxFunctionCode, Date dateActive) throws ServerArchipelException;

    /** The unique items of the wearer inventory, chosen by the flags (checkMBYONotExists: only those without a buyout yet). */
    List<UniqueItemNonPool> getAllUniqueItemsPerWearerInv(long wearerInventoryID, boolean includeRagged, boolean inCirculation,
            boolean withProductInfo, boolean checkMBYONotExists) throws ServerArchipelException;

    List<IUniqueItem> getAllUniqueItemsPerWearerInvIncludingRaggedItems(long wearerInventoryID) throws ServerArchipelException;

    void updateLossInvoiceLine(ArrayList wearerInventories, Date invoiceDate, boolean basedOnStay) throws ServerArchipelException;

    /** The customer's lost unique items not tied to a wearer and not charged, per product, size and finishing method with their number. */
    ArrayList<WearerInventory> getLostLoanItems(long customerID) throws ServerArchipelException;

    void updateChargedForLoanLoss(ArrayList loanItems, long customerID) throws ServerArchipelException;

    void updateLossDecreaseInvoiceLine(ArrayList wearerInventories, Date invoiceDate, boolean basedOnStay) throws ServerArchipelException;
}

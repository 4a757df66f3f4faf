package obvatia.dal.scan;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import obvatia.bl.scan.NonUniqueItem;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads the non-unique items of the wearer inventories.
 */
public interface IPDNonUniqueItem {

    /** The non-unique items of the wearer inventory, chosen by the flags (checkMBYONotExists: only those without a buyout yet). */
    List<NonUniqueItem> getAllNonUniqueItemsPerWearerInv(long wearerInventoryID, boolean includeRagged, boolean checkMBYONotExists,
            boolean inCirculation) throws ServerArchipelException;

    void updateChargedForLoss(ArrayList lossWearerInventories, ArrayList lossWearerInventoriesR, Date invoiceDate) throws ServerArchipelException;

    void updateChargedForLossDecreaseInv(ArrayList lossDecreaseWearerInventories, Date invoiceDate) throws ServerArchipelException;
}

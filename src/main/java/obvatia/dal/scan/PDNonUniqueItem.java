/*
 * Reads the non-unique items of a wearer inventory together with that inventory's product, size
 * and finishing method. It also marks the items of wearer inventories as charged for loss. Both
 * loss updates end in the same per-inventory UPDATE: the two loss lists are merged and passed to
 * the loss-decrease method.
 */
package obvatia.dal.scan;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.NonUniqueItem;
import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDNonUniqueItem.
 */
@Repository
public final class PDNonUniqueItem extends PersistenceDelegate<NonUniqueItem> implements IPDNonUniqueItem {

    @Override
    public List<NonUniqueItem> getAllNonUniqueItemsPerWearerInv(long wearerInventoryID, boolean includeRagged, boolean checkMBYONotExists, boolean inCirculation) throws ServerArchipelException {
        // Each flag is bound as Y or N and tested in SQL, so one statement covers every
        // combination. includeRagged Y drops the ragged filter, inCirculation Y keeps only items
        // in circulation, and checkMBYONotExists Y drops items that already have a
        // NONUNIQUEITEMMBYO row. The bind order matches the placeholder order.
        return query("select NUI.NONUNIQUEITEM_ID, NUI.FLAGSTARTDATE, WI.PRODUCT_ID, WI.SIZEDEFINITION_ID, WI.FINISHINGMETHOD_ID"
                + " from NONUNIQUEITEM NUI join WEARERINVENTORY WI on WI.WEARERINVENTORY_ID = NUI.WEARERINVENTORY_ID where NUI.WEARERINVENTORY_ID = ?"
                + " and (? = 'Y' or NUI.RAGGED = 'N') and (? = 'N' or NUI.INCIRCULATION = 'Y')"
                + " and (? = 'N' or not exists (select 1 from NONUNIQUEITEMMBYO M where M.NONUNIQUEITEM_ID = NUI.NONUNIQUEITEM_ID)) order by NUI.NONUNIQUEITEM_ID", rs -> {
                    NonUniqueItem nui = new NonUniqueItem();
                    nui.setID(rs.getLong(1));
                    nui.setFlagStartDate(rs.getDate(2));
                    // Each item gets its own WearerInventory, built from the joined row and
                    // carrying the queried inventory id.
                    WearerInventory wi = new WearerInventory();
                    wi.setID(wearerInventoryID);
                    wi.setProduct(new Product(rs.getLong(3)));
                    wi.setSizeDefinition(new SizeDefinition(rs.getLong(4)));
                    wi.setFinishingMethod(new FinishingMethod(rs.getLong(5)));
                    nui.setWearerInventory(wi);
                    return nui;
                }, wearerInventoryID, includeRagged ? "Y" : "N", inCirculation ? "Y" : "N", checkMBYONotExists ? "Y" : "N");
    }

    /** Marks charged for loss the lost non-unique items of the wearer inventories of both lists. */
    @Override
    public void updateChargedForLoss(ArrayList lossWearerInventories, ArrayList lossWearerInventoriesR, Date invoiceDate) throws ServerArchipelException {
        // Copies the first list so that addAll leaves the caller's list unchanged.
        ArrayList<Object> all = new ArrayList<>(lossWearerInventories);
        all.addAll(lossWearerInventoriesR);
        updateChargedForLossDecreaseInv(all, invoiceDate);
    }

    /** Marks charged for loss the non-unique items of the wearer inventories out of circulation and not ragged. */
    @Override
    public void updateChargedForLossDecreaseInv(ArrayList lossDecreaseWearerInventories, Date invoiceDate) throws ServerArchipelException {
        for (Object wi : lossDecreaseWearerInventories) {
            // Only rows with LOSSCHARGED "N" change, so a second run for the same inventory
            // updates nothing more. Each element must be a PersistentObject, or the cast fails.
            update("update NONUNIQUEITEM set LOSSCHARGED = 'Y' where WEARERINVENTORY_ID = ? and INCIRCULATION = 'N' and RAGGED = 'N' and LOSSCHARGED = 'N'",
                    ((PersistentObject) wi).getID());
        }
    }
}

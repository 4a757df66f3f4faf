/*
 * Creates, moves and removes per-item charge records (unique, non-unique and non-garment MBYO
 * rows) when wearer inventories, wearer employments or customer product list entries (PLPCs) are
 * created, end-dated or re-dated. Items are fetched per wearer inventory, each is matched to a
 * PLPC by product, size and finishing method, and a record is written only when that PLPC has a
 * return-to-stock setting of 4. The protection flag on each record comes from the PLPC's
 * budget-protection MBYO percentage when one is loaded, and otherwise from a caller default. The
 * processingFor* methods choose between create, delete and update by comparing the old and new
 * inactive dates against the ABS maximum date.
 */
package obvatia.bl.billing;

import obvatia.bl.customer.PLPCBudgetProtection;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.scan.IUniqueItem;
import obvatia.bl.scan.NonGarmentMBYO;
import obvatia.bl.scan.NonUniqueItem;
import obvatia.bl.scan.NonUniqueItemMBYO;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.bl.scan.UniqueItemMBYO;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.session.AppServer;
import obvatia.dal.customer.IPDCustomerExtraInfo;
import obvatia.dal.customer.IPDPLPCBudgetProtection;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPDRentalQuantityAdjustment;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.dal.scan.IPDNonGarmentMBYO;
import obvatia.dal.scan.IPDNonUniqueItem;
import obvatia.dal.scan.IPDNonUniqueItemMBYO;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dal.scan.IPDUniqueItemMBYO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.util.ABSUtil;
import obvatia.util.ExceptionHandler;

import java.sql.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class MBYOProcessing
{

    /**
     * Data-access collaborators; no method here assigns them, so they must be set before any
     * public method runs or the first call on them throws a NullPointerException.
     */
    private IPDUniqueItem pdUniqueItem;
    private IPDWearerInventory pdWearerInventory;
    private IPDNonUniqueItem pdNonUniqueItem;
    private IPDProductListPerCustomer pdProductListPerCustomer;
    private IPDSizeDefinition pdSizeDefinition;
    private IPDUniqueItemMBYO pdUniqueItemMBYO;
    private IPDNonUniqueItemMBYO pdNonUniqueItemMBYO;
    private IPDPLPCBudgetProtection pdPLPCBudgetProtection;
    private IPDNonGarmentMBYO pdNonGarmentMBYO;
    private IPDCustomerExtraInfo pdCustomerExtraInfo;
    private IPDRentalQuantityAdjustment pdRentalQuantityAdjustment;

    /**
     * Creates records for every wearer inventory of the employment with no fixed date or PLPC, so
     * each item gets today's date and its own PLPC lookup, and existing records are not filtered
     * out before the insert attempt.
     */
    public void createMBYORecordsPerWempl(WearerEmployment we, long customerID) throws ServerArchipelException
    {
        List<Long> wInvIds = pdWearerInventory.getWearerInventoriesForWearerEmployment(we.getID());

        for (Long wInvID : wInvIds)
        {
            createMBYOPerWinv(customerID, wInvID, null, null, false, false);
        }
    }

    /**
     * Uses the PLPC's inactive date as the charge-after date and passes the PLPC itself, so no
     * per-item PLPC lookup happens for these inventories.
     */
    public void createMBYORecordsPerPLPC(ProductListPerCustomer productListPerCustomer, boolean mbyoProtection, boolean checkMBYONotExists) throws ServerArchipelException
    {
        List<Long> wInvIds = pdWearerInventory.getWearerInventoriesForPLPC(productListPerCustomer.getID());

        for (Long wInvID : wInvIds)
        {
            createMBYOPerWinv(productListPerCustomer.getCustomer().getID(), wInvID, productListPerCustomer.getDateInactive(), productListPerCustomer, mbyoProtection, checkMBYONotExists);
        }
    }

    /**
     * Unique items are handled before non-unique ones; checkMBYONotExists is passed to both item
     * queries so callers can restrict the lists, for example after an update pass, to items that
     * do not yet have a record.
     */
    public void createMBYOPerWinv(long customerID, long wInvID, Date date, ProductListPerCustomer plpc, boolean mbyoProtection, boolean checkMBYONotExists) throws ServerArchipelException
    {
        List<UniqueItemNonPool> uiList = pdUniqueItem.getAllUniqueItemsPerWearerInv(wInvID, false, true, true, checkMBYONotExists);
        createMBYORecordsForUniques(uiList, customerID, date, plpc, mbyoProtection);

        List<NonUniqueItem> nuiList = pdNonUniqueItem.getAllNonUniqueItemsPerWearerInv(wInvID, false, checkMBYONotExists, true);
        createMBYORecordsForNonUniques(nuiList, customerID, date, plpc, mbyoProtection);
    }

    /**
     * Writes one non-unique record per qualifying item; a null or empty list does nothing and
     * never looks up a PLPC.
     */
    private void createMBYORecordsForNonUniques(List<NonUniqueItem> nuiList, long customerID, Date date, ProductListPerCustomer plpc, boolean defaultMbyoProtection) throws ServerArchipelException
    {
        if (nuiList != null && nuiList.size() >= 1)
        {
            // A null date becomes the current moment, so records built without a PLPC inactive
            // date are chargeable from now on.
            if (date == null)
            {
                date = new Date(System.currentTimeMillis());
            }

            for (NonUniqueItem nui : nuiList)
            {
                // When no PLPC was passed in, one is looked up from the item's wearer inventory
                // product, size and finishing method.
                plpc = (plpc != null ? plpc : findPLPCForNUI(customerID, date, nui));

                if (plpc != null && plpc.getAllowReturnToStock() == 4)
                {
                    // A loaded budget-protection entry overrides the caller default: a percentage
                    // of 0.0 gives false even when the default is true, and 5.0 gives true even
                    // when it is false.
                    boolean mbyoProtection = (plpc.getPlpcBudgetProtection() != null ? plpc.getPlpcBudgetProtection().getMBYOPercentage() > 0 : defaultMbyoProtection);
                    createNonUniqueItemMBYO(customerID, date, nui, mbyoProtection);
                }
            }
        }
    }

    /**
     * A unique-constraint failure on insert is only logged, so calling this again for an item that
     * already has a record leaves the existing row and does not throw.
     */
    public void createNonUniqueItemMBYO(long customerID, Date date, NonUniqueItem nui, boolean mbyoProtection) throws ServerArchipelException
    {
        NonUniqueItemMBYO nuiMBYO = new NonUniqueItemMBYO(nui.getID());
        nuiMBYO.setCustomerID(customerID);
        nuiMBYO.setChargeAfterDate(date);
        nuiMBYO.setMBYOProtection(mbyoProtection);

        try
        {
            pdNonUniqueItemMBYO.create(nuiMBYO);
        } catch (UniqueConstrainedException e)
        {
            ExceptionHandlerServer.addToLogOnly("nuiMBYO already created for:" + nui.getID());
        }
    }

    /**
     * Same flow as the non-unique variant, applied to unique items; each item is passed on as a
     * UniqueItem when its record is created.
     */
    private void createMBYORecordsForUniques(List<UniqueItemNonPool> uiList, long customerID, Date date, ProductListPerCustomer plpc, boolean defaultMbyoProtection) throws ServerArchipelException
    {
        if (uiList != null && uiList.size() >= 1)
        {
            if (date == null)
            {
                date = new Date(System.currentTimeMillis());
            }

            for (UniqueItemNonPool ui : uiList)
            {
                plpc = (plpc != null ? plpc : findPLPCForUI(customerID, date, ui));

                if (plpc != null && plpc.getAllowReturnToStock() == 4)
                {
                    boolean mbyoProtection = (plpc.getPlpcBudgetProtection() != null ? plpc.getPlpcBudgetProtection().getMBYOPercentage() > 0 : defaultMbyoProtection);
                    createUniqueItemMBYO(customerID, date, ui, mbyoProtection);
                }
            }
        }
    }

    /**
     * Items with no product loaded are filled in through loadInfo, which casts to UniqueItem, so
     * such an item must be a UniqueItem or the cast throws ClassCastException.
     */
    private ProductListPerCustomer findPLPCForUI(long customerID, Date date, IUniqueItem ui) throws ServerArchipelException
    {
        if (ui.getProduct() == null)
        {
            pdUniqueItem.loadInfo((UniqueItem) ui);
        }
        long productID = ui.getProduct().getID();
        long sizeID = ui.getSizeDefinition().getID();
        long fmID = ui.getFinishingMethod().getID();

        return findPLPC(customerID, date, productID, sizeID, fmID);
    }

    /**
     * Product, size and finishing method come from the item's wearer inventory, which must already
     * be loaded with all three.
     */
    private ProductListPerCustomer findPLPCForNUI(long customerID, Date date, NonUniqueItem nui) throws ServerArchipelException
    {
        long productID = nui.getWearerInventory().getProduct().getID();
        long sizeID = nui.getWearerInventory().getSizeDefinition().getID();
        long fmID = nui.getWearerInventory().getFinishingMethod().getID();

        return findPLPC(customerID, date, productID, sizeID, fmID);
    }

    /**
     * Tries an exact size match first and, when none is found, repeats the lookup with the
     * size-star ID; for example, a product with size 42 and no row for 42 falls back to the
     * star-size row for the same product and finishing method.
     */
    private ProductListPerCustomer findPLPC(long customerID, Date date, long productID, long sizeID, long fmID) throws ServerArchipelException
    {
        ProductListPerCustomer plpc = pdProductListPerCustomer.getProductListPerCustomerBasicInfo(date, customerID, productID, sizeID, fmID);

        if (plpc == null)
        {
            long sizeStarID = pdSizeDefinition.getSizeStarID();
            plpc = pdProductListPerCustomer.getProductListPerCustomerBasicInfo(date, customerID, productID, sizeStarID, fmID);
        }

        // Budget protection is filled in only for PLPCs with setting 4, only when the
        // BUDGETPROTECTION module is present and only when none is loaded yet, so the percentage
        // query runs at most once per returned object.
        if (plpc != null && plpc.getAllowReturnToStock() == 4 && hasBudgetProtection() && plpc.getPlpcBudgetProtection() == null)
        {
            double mbyoPercentage = pdPLPCBudgetProtection.getMBYOPercentage(plpc.getID());
            plpc.setPlpcBudgetProtection(new PLPCBudgetProtection(plpc.getID()));
            plpc.getPlpcBudgetProtection().setMBYOPercentage(mbyoPercentage);
        }

        return plpc;
    }

    /**
     * The invoice line is left null; the charge-after date, customer and protection flag are
     * copied from the arguments.
     */
    public void createUniqueItemMBYO(long customerID, Date date, UniqueItem ui, boolean mbyoProtection) throws ServerArchipelException
    {
        UniqueItemMBYO uiMBYO = new UniqueItemMBYO(ui.getID());
        uiMBYO.setChargeAfterDate(date);
        uiMBYO.setCustomerID(customerID);
        uiMBYO.setInvoiceLine(null);
        uiMBYO.setMBYOProtection(mbyoProtection);

        try
        {
            pdUniqueItemMBYO.create(uiMBYO);
        } catch (UniqueConstrainedException e)
        {
            ExceptionHandlerServer.addToLogOnly("uiMBYO already created for:" + ui.getID());
        }
    }


    /**
     * Removes unique records before non-unique ones for the same inventory and inactive date; both
     * data-access calls run and no record-by-record filtering happens here.
     */
    public void deleteAllMBYOforWinv(long wearerInventoryID, Date dateInactive) throws ServerArchipelException
    {
        pdUniqueItemMBYO.deleteAllMBYOforWinv(wearerInventoryID, dateInactive);

        pdNonUniqueItemMBYO.deleteAllMBYOforWinv(wearerInventoryID, dateInactive);
    }

    public void deleteAllMBYOforReplacementWorkOrder(long replacementWorkOrderID) throws ServerArchipelException
    {
        pdUniqueItemMBYO.deleteAllMBYOforReplacementWorkOrder(replacementWorkOrderID);
        pdNonUniqueItemMBYO.deleteAllMBYOforReplacementWorkOrder(replacementWorkOrderID);
    }

    /**
     * Ragged unique items are included in the update set; non-unique items are fetched without the
     * not-exists filter, so every current item is considered.
     */
    public void updateAllMBYOforWinv(long wInvID, long customerID, Date oldDateInactive, Date newDateInactive) throws ServerArchipelException
    {
        List<IUniqueItem> uiList = pdUniqueItem.getAllUniqueItemsPerWearerInvIncludingRaggedItems(wInvID);
        updateMBYORecordsForUniques(uiList, customerID, oldDateInactive, newDateInactive);


        List<NonUniqueItem> nuiList = pdNonUniqueItem.getAllNonUniqueItemsPerWearerInv(wInvID, false, false, true);
        updateMBYORecordsForNonUniques(nuiList, customerID, oldDateInactive, newDateInactive);
    }

    /**
     * Each item's PLPC is looked up at the new inactive date, so a PLPC that no longer applies
     * then, or has another setting, leaves that item's record unchanged.
     */
    private void updateMBYORecordsForNonUniques(List<NonUniqueItem> nuiList, long customerID, Date oldDateInactive, Date newDateInactive) throws ServerArchipelException
    {
        if (nuiList != null && nuiList.size() >= 1)
        {
            boolean mbyoProtection = false;
            for (NonUniqueItem nui : nuiList)
            {
                ProductListPerCustomer plpc = findPLPCForNUI(customerID, newDateInactive, nui);

                if (plpc != null && plpc.getAllowReturnToStock() == 4)
                {
                    // Without a loaded budget-protection entry the flag is false, because no
                    // caller default exists on the update path.
                    mbyoProtection = plpc.getPlpcBudgetProtection() != null ? plpc.getPlpcBudgetProtection().getMBYOPercentage() > 0 : false;
                    // The update is keyed by item ID and old date, and the true argument makes it
                    // also write the protection flag.
                    pdNonUniqueItemMBYO.updateMBYO(nui.getID(), oldDateInactive, newDateInactive, true, mbyoProtection);
                }
            }
        }
    }

    /**
     * Unique counterpart of the non-unique update loop, with the same lookup at the new inactive
     * date and the same false default for protection.
     */
    private void updateMBYORecordsForUniques(List<IUniqueItem> uiList, long customerID, Date oldDateInactive, Date newDateInactive) throws ServerArchipelException
    {
        if (uiList != null && uiList.size() >= 1)
        {
            for (IUniqueItem ui : uiList)
            {
                ProductListPerCustomer plpc = findPLPCForUI(customerID, newDateInactive, ui);
                if (plpc != null && plpc.getAllowReturnToStock() == 4)
                {
                    boolean mbyoProtection = plpc.getPlpcBudgetProtection() != null ? plpc.getPlpcBudgetProtection().getMBYOPercentage() > 0 : false;
                    pdUniqueItemMBYO.updateMBYO(ui.getID(), oldDateInactive, newDateInactive, true, mbyoProtection);
                }
            }
        }
    }

    /**
     * Deletes by inventory for every wearer inventory linked to the PLPC, using the given inactive
     * date to select the records.
     */
    public void deleteMBYOforPLPC(ProductListPerCustomer productListPerCustomer, Date dateInactive) throws ServerArchipelException
    {
        List<Long> wInvIds = pdWearerInventory.getWearerInventoriesForPLPC(productListPerCustomer.getID());
        for (Long wInvID : wInvIds)
        {
            deleteAllMBYOforWinv(wInvID, dateInactive);
        }
    }

    /**
     * Updates all records of each linked inventory in bulk with one protection flag, with no
     * per-item PLPC lookup or setting check.
     */
    public void updateMBYOforPLPC(ProductListPerCustomer productListPerCustomer, Date oldDateInactive, Date newDateInactive, boolean mbyoProtection) throws ServerArchipelException
    {
        List<Long> wInvIds = pdWearerInventory.getWearerInventoriesForPLPC(productListPerCustomer.getID());
        for (Long wInvID : wInvIds)
        {
            pdUniqueItemMBYO.updateAllMBYOforWinv(wInvID, oldDateInactive, newDateInactive, mbyoProtection);
            pdNonUniqueItemMBYO.updateAllMBYOforWinv(wInvID, oldDateInactive, newDateInactive, mbyoProtection);
        }
    }

    /**
     * plpc must not be null, because the customer ID is read from it; the records are charged from
     * now and the protection default is false.
     */
    public void createMBYOPerWinvBasedOnDecreaseSelection(WearerInventory wi, Boolean forFree, ProductListPerCustomer plpc) throws ServerArchipelException
    {
        List<UniqueItemNonPool> uniqueItemList = pdWearerInventory.getAllInventoriesForDecreaseWithMBYO(wi, null, forFree);

        Date currentdate = new Date(System.currentTimeMillis());

        createMBYORecordsForUniques(uniqueItemList, plpc.getCustomerID(), currentdate, plpc, false);
    }

    /**
     * Keeps only the first qty items in list order: with 5 items and qty 2, two records are
     * attempted, qty 0 creates none, and a negative qty makes Stream.limit throw
     * IllegalArgumentException.
     */
    public void createMBYOPerWinvNonUniqueBasedOnDecreaseSelection(long wInvID, int qty, long customerID, ProductListPerCustomer plpc) throws ServerArchipelException
    {
        List<NonUniqueItem> nuiList = pdNonUniqueItem.getAllNonUniqueItemsPerWearerInv(wInvID, false, false, true);
        nuiList = nuiList.stream().limit(qty).collect(Collectors.toList());

        Date currentdate = new Date(System.currentTimeMillis());
        createMBYORecordsForNonUniques(nuiList, customerID, currentdate, plpc, false);
    }

    /**
     * Decides from the old and new inactive dates: an old date at the ABS maximum means creating
     * records, a new date at the maximum means removing them, and any other pair means moving
     * existing records and then creating missing ones.
     */
    public void processingForPLPC(ProductListPerCustomer productListPerCustomer, Date oldDateInactive) throws ServerArchipelException
    {
        // Only merchandise types 1 and 2 are acted on; any other value leaves the records
        // untouched in all three branches.
        int typeOfMerchandise = pdProductListPerCustomer.getTypeOfMerchandiseFromPLPC(productListPerCustomer.getID());

        if (ABSUtil.isABSMaxDate(oldDateInactive))
        {
            // Prefers the loaded budget-protection percentage and otherwise reads it from storage;
            // unlike findPLPC, this read does not depend on the budget-protection module.
            double mbyoPercentage = productListPerCustomer.getPlpcBudgetProtection() != null ? productListPerCustomer.getPlpcBudgetProtection().getMBYOPercentage() : pdPLPCBudgetProtection.getMBYOPercentage(productListPerCustomer.getID());

            if (typeOfMerchandise == 1)
            {
                // Type 1 gets one PLPC-level record with quantity 0, charged after the PLPC
                // inactive date, unless the PLPC is marked COG.
                if (!pdRentalQuantityAdjustment.isCOG(productListPerCustomer.getID()))
                {
                    NonGarmentMBYO nonGarmentMBYO = new NonGarmentMBYO();
                    nonGarmentMBYO.setPlpcID(productListPerCustomer.getID());
                    nonGarmentMBYO.setQuantity(0);
                    nonGarmentMBYO.setChargeAfterDate(productListPerCustomer.getDateInactive());
                    nonGarmentMBYO.setMBYOProtection(mbyoPercentage > 0);
                    pdNonGarmentMBYO.create(nonGarmentMBYO);
                }
            } else if (typeOfMerchandise == 2)
            {
                createMBYORecordsPerPLPC(productListPerCustomer, mbyoPercentage > 0, false);
            }
        } else if (ABSUtil.isABSMaxDate(productListPerCustomer.getDateInactive()))
        {
            if (typeOfMerchandise == 1)
            {
                pdNonGarmentMBYO.removeForPLPC(productListPerCustomer.getID(), oldDateInactive);
            } else if (typeOfMerchandise == 2)
            {
                deleteMBYOforPLPC(productListPerCustomer, oldDateInactive);
            }
        } else
        {
            double mbyoPercentage = productListPerCustomer.getPlpcBudgetProtection() != null ? productListPerCustomer.getPlpcBudgetProtection().getMBYOPercentage() : pdPLPCBudgetProtection.getMBYOPercentage(productListPerCustomer.getID());

            if (typeOfMerchandise == 1)
            {
                pdNonGarmentMBYO.updateForPLPC(productListPerCustomer.getID(), oldDateInactive, productListPerCustomer.getDateInactive(), mbyoPercentage > 0);
            } else if (typeOfMerchandise == 2)
            {
                updateMBYOforPLPC(productListPerCustomer, oldDateInactive, productListPerCustomer.getDateInactive(), mbyoPercentage > 0);

                // Runs after the update with checkMBYONotExists set, so only items still without a
                // record get one, and already moved records are not inserted twice.
                createMBYORecordsPerPLPC(productListPerCustomer, mbyoPercentage > 0, true);
            }
        }
    }

    /**
     * Same three-way date decision as processingForPLPC, applied to one wearer inventory; the
     * customer ID is reached through the employment and the wearer, which must all be loaded.
     */
    public void processingForWI(WearerInventory wearerInventory, Date oldDateInactive) throws ServerArchipelException
    {
        if (ABSUtil.isABSMaxDate(oldDateInactive))
        {
            createMBYOPerWinv(wearerInventory.getWearerEmployment().getWearer().getCustomer().getID(), wearerInventory.getID(), wearerInventory.getDateInActive(), null, false, false);
        } else if (ABSUtil.isABSMaxDate(wearerInventory.getDateInActive()))
        {
            deleteAllMBYOforWinv(wearerInventory.getID(), oldDateInactive);
        } else
        {
            updateAllMBYOforWinv(wearerInventory.getID(), wearerInventory.getWearerEmployment().getWearer().getCustomer().getID(), oldDateInactive, wearerInventory.getDateInActive());
            // Creation follows the update and skips items that already have a record, so only
            // items added since the earlier dates are given one.
            createMBYOPerWinv(wearerInventory.getWearerEmployment().getWearer().getCustomer().getID(), wearerInventory.getID(), wearerInventory.getDateInActive(), null, false, true);
        }
    }

    /**
     * Passes a null old date and false for the protection update, so only the start date is set
     * and the existing protection flag stays as it was.
     */
    public void updateUniqueMBYOStartDate(long uniqueItemID, Date startDate) throws ServerArchipelException
    {
        pdUniqueItemMBYO.updateMBYO(uniqueItemID, null, startDate, false, false);
    }

    public void updateNonUniqueMBYOStartDate(long nonUniqueItemID, Date startDate) throws ServerArchipelException
    {
        pdNonUniqueItemMBYO.updateMBYO(nonUniqueItemID, null, startDate, false, false);
    }

    /**
     * Any failure reading the module list is logged and treated as no budget protection, so PLPC
     * lookups then return without a protection percentage.
     */
    private boolean hasBudgetProtection()
    {
        boolean hasBudgetProtection = false;

        try
        {
            hasBudgetProtection = AppServer.getInstance().hasModule("BUDGETPROTECTION");
        }
        catch (Exception ex)
        {
            ExceptionHandlerServer.handleWithLogOnly(ex, "");
        }

        return hasBudgetProtection;
    }

    /**
     * The PLPC is matched at today's date from the wearer inventory, while the record's
     * charge-after date is the flag's start date; nothing is created unless the customer uses the
     * buyout charge and the PLPC has setting 4.
     */
    public void createUniqueMBYOForReplacement(long customerID, WearerInventory wi, UniqueItemNonPool uinp, UniqueItemFlag uif) throws ServerArchipelException
    {
        if (isCustomerUsingMerchandiseBuyoutCharge(customerID))
        {
            ProductListPerCustomer plpc = findPLPC(customerID, new Date(System.currentTimeMillis()), wi.getProduct().getID(), wi.getSizeDefinition().getID(), wi.getFinishingMethod().getID());
            if (plpc != null && plpc.getAllowReturnToStock() == 4)
            {
                boolean mbyoProtection = plpc.getPlpcBudgetProtection() != null ? plpc.getPlpcBudgetProtection().getMBYOPercentage() > 0 : false;
                createUniqueItemMBYO(customerID, uif.getStartDate(), uinp, mbyoProtection);
            }
        }
    }

    /**
     * Non-unique replacement counterpart, using the item's flag start date as the charge-after
     * date and false as the protection default.
     */
    public void createNonUniqueMBYOForReplacement(long customerID, WearerInventory wi, NonUniqueItem nui) throws ServerArchipelException
    {
        if (isCustomerUsingMerchandiseBuyoutCharge(customerID))
        {
            ProductListPerCustomer plpc = findPLPC(customerID, new Date(System.currentTimeMillis()), wi.getProduct().getID(), wi.getSizeDefinition().getID(), wi.getFinishingMethod().getID());
            if (plpc != null && plpc.getAllowReturnToStock() == 4)
            {
                boolean mbyoProtection = plpc.getPlpcBudgetProtection() != null ? plpc.getPlpcBudgetProtection().getMBYOPercentage() > 0 : false;
                createNonUniqueItemMBYO(customerID, nui.getFlagStartDate(), nui, mbyoProtection);
            }
        }
    }

    /**
     * True only when the customer uses the buyout charge and a PLPC found at today's date,
     * directly or through the size-star fallback, has setting 4.
     */
    public boolean wearerInventoryUsesMBYO(long customerID, WearerInventory wi) throws ServerArchipelException
    {
        boolean result = false;
        if (isCustomerUsingMerchandiseBuyoutCharge(customerID))
        {
            ProductListPerCustomer plpc = findPLPC(customerID, new Date(System.currentTimeMillis()), wi.getProduct().getID(), wi.getSizeDefinition().getID(), wi.getFinishingMethod().getID());
            result = (plpc != null && plpc.getAllowReturnToStock() == 4);
        }
        return result;
    }

    /**
     * A storage error is handed to ExceptionHandler and the customer is treated as not using the
     * charge, so the callers above then create nothing.
     */
    private boolean isCustomerUsingMerchandiseBuyoutCharge(long customerID)
    {
        boolean customerUsesMBYO = false;
        try
        {
            customerUsesMBYO = pdCustomerExtraInfo.isCustomerUsingMerchandiseBuyoutCharge(customerID);
        }
        catch (ServerArchipelException e)
        {
            ExceptionHandler.handle(e);
        }

        return customerUsesMBYO;
    }
}

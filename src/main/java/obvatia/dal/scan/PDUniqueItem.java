/*
 * Reads unique items from the UNIQUEITEM table and changes their finishing method and loss-charged
 * flags, issuing SQL through the inherited query, queryLong and update helpers. Every row read
 * goes through read, which expects the nine columns of SELECT in their order. Wearer inventories
 * are chosen with WINV_SELECTION, lost items with CHARGE_LOSS or LOST_LOAN. Quit flags are handed
 * to the IPDUniqueItemFlag bean.
 */
package obvatia.dal.scan;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import obvatia.bl.Main;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.IUniqueItem;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDUniqueItem.
 */
@Repository
public final class PDUniqueItem extends PersistenceDelegate<UniqueItem> implements IPDUniqueItem {

    /**
     * Column order is fixed: read fetches by position 1 to 9, so adding or moving a column means
     * changing read as well.
     */
    private static final String SELECT = "select UI.UNIQUEITEM_ID, UI.PRODUCT_ID, UI.SIZEDEFINITION_ID, UI.FINISHINGMETHOD_ID, UI.POOLITEM, UI.LEASEWEEKS, UI.WEARERINVENTORY_ID, UI.SYSTEMUSER_ID, UI.TIMESTAMP from UNIQUEITEM UI ";

    /** The wearer inventories at a distribution point of a product, size (or size "*") and finishing method, in a range of functions. */
    private static final String WINV_SELECTION = " from WEARERINVENTORY WI join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = WI.WEAREREMPLOYMENT_ID"
            + " left join WEARERFUNCTION F on F.WEARERFUNCTION_ID = WE.WEARERFUNCTION_ID where WE.DISTRIBUTIONPOINT_ID = ? and WI.PRODUCT_ID = ?"
            + " and (WI.SIZEDEFINITION_ID = ? or ? = ?) and WI.FINISHINGMETHOD_ID = ? and (? = -1 or F.CODE >= ?) and (? = -1 or F.CODE <= ?)";

    public PDUniqueItem() {
        // The single-row load has one parameter, the unique item id, and returns SELECT's columns
        // so that loadInfo can pass the row to read.
        LOAD = SELECT + " where UI.UNIQUEITEM_ID = ? ";
    }

    @Override
    protected void loadInfo(ResultSet rs, UniqueItem ui) throws SQLException {
        read(rs, ui);
    }

    @Override
    public ArrayList<UniqueItem> getCollection(SelectionCriteria sc) throws ServerArchipelException {
        // Column 7 is WEARERINVENTORY_ID: a row without a wearer inventory becomes a plain
        // UniqueItem, one with it a UniqueItemNonPool.
        return query(SELECT, sc, "UI.UNIQUEITEM_ID", rs -> read(rs, rs.getObject(7) == null ? new UniqueItem() : new UniqueItemNonPool()));
    }

    @Override
    public String getDBColumnByProperty(String property) {
        // SELECT aliases the table as UI, so the id must be qualified to be used in criteria and
        // ordering.
        if ("UNIQUEITEM_ID".equals(property)) {
            return "UI.UNIQUEITEM_ID";
        }
        return super.getDBColumnByProperty(property);
    }

    private static <U extends UniqueItem> U read(ResultSet rs, U ui) throws SQLException {
        ui.setID(rs.getLong(1));
        ui.setProduct(new Product(rs.getLong(2)));
        ui.setSizeDefinition(new SizeDefinition(rs.getLong(3)));
        ui.setFinishingMethod(new FinishingMethod(rs.getLong(4)));
        ui.setPoolItem(rs.getInt(5));
        // getInt gives 0 for SQL null, so null is tested first to keep "no lease weeks" apart from
        // zero weeks.
        ui.setLeaseWeeks(rs.getObject(6) == null ? null : rs.getInt(6));
        // A UniqueItemNonPool built for a row whose column 7 is null keeps no wearer inventory.
        if (ui instanceof UniqueItemNonPool && rs.getObject(7) != null) {
            WearerInventory wi = new WearerInventory();
            wi.setID(rs.getLong(7));
            ((UniqueItemNonPool) ui).setWearerInventory(wi);
        }
        ui.setSystemUserID(rs.getLong(8));
        ui.setTimestamp(rs.getTimestamp(9));
        return ui;
    }

    @Override
    public ArrayList<Integer> changeFinishingMethod(long distributionPointID, long productID, long sizeDefinitionID, long oldFinishingMethodID, long newFinishingMethodID, long sizeStarID, long minFunctionID, long maxFunctionID, String minFunctionCode, String maxFunctionCode, Date dateActive) throws ServerArchipelException {
        // Bound in WINV_SELECTION's order, with dateActive last. The size is bound twice: once for
        // the size match and once against sizeStarID, so passing the star size matches every size.
        // A minimum or maximum function id of -1 drops that code bound.
        Object[] selection = {distributionPointID, productID, sizeDefinitionID, sizeDefinitionID, sizeStarID, oldFinishingMethodID, minFunctionID, minFunctionCode, maxFunctionID, maxFunctionCode, dateActive};
        String active = "(select WI.WEARERINVENTORY_ID" + WINV_SELECTION + " and WI.DATEINACTIVE >= ?)";
        // Inventories inactive before the date are only counted, never changed.
        int notUpdated = (int) queryLong("select count(*)" + WINV_SELECTION + " and WI.DATEINACTIVE < ?", selection);
        // Unique items go first because the subquery looks for wearer inventories still on the old
        // finishing method. After the next statement changes them, the same subquery would find
        // none. Example: 4 active inventories holding 10 items give items 10, then updated 4.
        int items = update("update UNIQUEITEM set FINISHINGMETHOD_ID = " + newFinishingMethodID + " where WEARERINVENTORY_ID in " + active, selection);
        int updated = update("update WEARERINVENTORY set FINISHINGMETHOD_ID = " + newFinishingMethodID + " where WEARERINVENTORY_ID in " + active, selection);
        // The order is updated inventories, inactive ones left alone, then unique items changed.
        return new ArrayList<>(Arrays.asList(updated, notUpdated, items));
    }

    @Override
    public List<UniqueItemNonPool> getAllUniqueItemsPerWearerInv(long wearerInventoryID, boolean includeRagged, boolean inCirculation, boolean withProductInfo, boolean checkMBYONotExists) throws ServerArchipelException {
        // Each 'Y'/'N' flag turns off its filter when it is the neutral value. includeRagged 'Y'
        // keeps ragged items; inCirculation 'Y' keeps only items in circulation;
        // checkMBYONotExists 'Y' drops items that have a UNIQUEITEMMBYO row.
        return query(SELECT + " where UI.WEARERINVENTORY_ID = ? and (? = 'Y' or UI.RAGGED = 'N') and (? = 'N' or UI.INCIRCULATION = 'Y')"
                + " and (? = 'N' or not exists (select 1 from UNIQUEITEMMBYO M where M.UNIQUEITEM_ID = UI.UNIQUEITEM_ID)) order by UI.UNIQUEITEM_ID",
                rs -> read(rs, new UniqueItemNonPool()), wearerInventoryID, includeRagged ? "Y" : "N", inCirculation ? "Y" : "N", checkMBYONotExists ? "Y" : "N");
    }

    @Override
    public List<IUniqueItem> getAllUniqueItemsPerWearerInvIncludingRaggedItems(long wearerInventoryID) throws ServerArchipelException {
        // Includes ragged items and items out of circulation, with no UNIQUEITEMMBYO check. The
        // copy widens the element type to IUniqueItem.
        return new ArrayList<>(getAllUniqueItemsPerWearerInv(wearerInventoryID, true, false, true, false));
    }

    @Override
    public void putFlagForQuitMat(long customerID, Date quitDate, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException {
        Main.getBean(IPDUniqueItemFlag.class).createOrUpdateUniqueItemFlag(customerID, quitDate, true, productID, sizeDefinitionID, finishingMethodID);
    }

    @Override
    public void putFlagForQuitMat(long customerID, Date quitDate) throws ServerArchipelException {
        // Unlike the other overload, -1 is passed for product, size and finishing method instead
        // of specific ids.
        Main.getBean(IPDUniqueItemFlag.class).createOrUpdateUniqueItemFlag(customerID, quitDate, true, -1, -1, -1);
    }

    @Override
    public int updateFinishingMethodFoUniqueItemPool(long distributionPointID, long productID, long sizeDefinitionID, long sizeStarID, long newFinishingMethodID, long customerRelatedID) throws ServerArchipelException {
        // Only pool items, those without a wearer inventory, are touched. Items already on the new
        // finishing method are skipped, so the count returned is only of rows actually changed.
        return update("update UNIQUEITEM set FINISHINGMETHOD_ID = ? where WEARERINVENTORY_ID is null and CUSTOMER_ID = ? and DISTRIBUTIONPOINT_ID = ?"
                + " and PRODUCT_ID = ? and (SIZEDEFINITION_ID = ? or ? = ?) and FINISHINGMETHOD_ID <> ?",
                newFinishingMethodID, customerRelatedID, distributionPointID, productID, sizeDefinitionID, sizeDefinitionID, sizeStarID, newFinishingMethodID);
    }

    /** Marks charged for loss the unique items of a wearer inventory lost (or, decrease Y, taken back charged); based on stay (Y) those whose stay ended by the date. */
    public static final String CHARGE_LOSS = "update UNIQUEITEM set LOSSCHARGED = 'Y' where WEARERINVENTORY_ID = ? and LOSSCHARGED = 'N' and (case when ? = 'Y'"
            + " then coalesce(DECREASEFORFREE, 'Y') else INCIRCULATION || RAGGED end) in ('N', 'NN') and (? = 'N' or RENTENDDATE <= ?)";

    /**
     * Each element is cast to PersistentObject for its id, with one update per wearer inventory.
     * Decrease is 'N', so only items neither in circulation nor ragged ('NN') qualify. LOSSCHARGED
     * = 'N' keeps a rerun from marking them again.
     */
    @Override
    public void updateLossInvoiceLine(ArrayList wearerInventories, Date invoiceDate, boolean basedOnStay) throws ServerArchipelException {
        for (Object wi : wearerInventories) {
            update(CHARGE_LOSS, ((PersistentObject) wi).getID(), "N", basedOnStay ? "Y" : "N", invoiceDate);
        }
    }

    @Override
    public void updateLossDecreaseInvoiceLine(ArrayList wearerInventories, Date invoiceDate, boolean basedOnStay) throws ServerArchipelException {
        // With decrease 'Y', DECREASEFORFREE must be 'N'. A null counts as 'Y', so such items stay
        // uncharged.
        for (Object wi : wearerInventories) {
            update(CHARGE_LOSS, ((PersistentObject) wi).getID(), "Y", basedOnStay ? "Y" : "N", invoiceDate);
        }
    }

    /** The customer's unique items not tied to a wearer (loaned) that are lost and not charged yet. */
    private static final String LOST_LOAN = " CUSTOMER_ID = ? and WEARERINVENTORY_ID is null and INCIRCULATION = 'N' and RAGGED = 'N' and LOSSCHARGED = 'N'";

    @Override
    public ArrayList<WearerInventory> getLostLoanItems(long customerID) throws ServerArchipelException {
        // One WearerInventory per product, size and finishing method serves as a carrier, with the
        // number of lost items in circInventory. Example: three lost items of one combination give
        // a single row with circInventory 3.
        return query("select PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, count(*) from UNIQUEITEM where" + LOST_LOAN + " group by PRODUCT_ID, SIZEDEFINITION_ID,"
                + " FINISHINGMETHOD_ID order by 1, 2, 3", rs -> {
                    WearerInventory wi = new WearerInventory();
                    wi.setProduct(new Product(rs.getLong(1)));
                    wi.setSizeDefinition(new SizeDefinition(rs.getLong(2)));
                    wi.setFinishingMethod(new FinishingMethod(rs.getLong(3)));
                    wi.setCircInventory(rs.getInt(4));
                    return wi;
                }, customerID);
    }

    /** Marks charged the customer's lost loaned items of each row's product, size and finishing method. */
    @Override
    public void updateChargedForLoanLoss(ArrayList loanItems, long customerID) throws ServerArchipelException {
        // Every lost uncharged item of each row's combination is marked, whatever count the row
        // carries. Elements must be WearerInventory with product, size and finishing method set,
        // as getLostLoanItems returns them.
        for (Object o : loanItems) {
            WearerInventory wi = (WearerInventory) o;
            update("update UNIQUEITEM set LOSSCHARGED = 'Y' where" + LOST_LOAN + " and PRODUCT_ID = ? and SIZEDEFINITION_ID = ? and FINISHINGMETHOD_ID = ?",
                    customerID, wi.getProduct().getID(), wi.getSizeDefinition().getID(), wi.getFinishingMethod().getID());
        }
    }
}

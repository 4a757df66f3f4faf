/*
 * Reads and writes wearer inventories (WEARERINVENTORY), each a product, size and finishing method
 * held under a wearer's employment, and selects the ones a customer's invoice needs. Four queries
 * fill the TO_INVOICE template with a garment count as quantity (in circulation, lost, credited or
 * delivered), extra conditions and an outer filter, then read each row through readToInvoice,
 * which reuses loadInfo for the first ten columns. Their parameters are collected in the order the
 * placeholders appear: those of the quantity expression first, then the customer, then the added
 * conditions, then the outer filter. The update methods change charge and return flags directly,
 * per inventory of a given list.
 */
package obvatia.dal.garment;

import java.sql.Date;
import java.util.ArrayList;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerProdSizeFM;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.dal.scan.IPDNonUniqueItem;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDWearerInventory.
 */
@Repository
public final class PDWearerInventory extends PersistenceDelegate<WearerInventory> implements IPDWearerInventory {

    /** The wearer employments of the customer's wearers. */
    private static final String EMPLOYMENTS_OF_CUSTOMER = " WEAREREMPLOYMENT_ID in (select WE.WEAREREMPLOYMENT_ID from WEAREREMPLOYMENT WE join WEARER W on W.WEARER_ID = WE.WEARER_ID where W.CUSTOMER_ID = ?)";

    /** The garments of the wearer inventory WI in circulation. */
    static final String IN_CIRCULATION = "((select count(*) from UNIQUEITEM U where U.WEARERINVENTORY_ID = WI.WEARERINVENTORY_ID and U.INCIRCULATION = 'Y')"
            + " + (select count(*) from NONUNIQUEITEM N where N.WEARERINVENTORY_ID = WI.WEARERINVENTORY_ID and N.INCIRCULATION = 'Y'))";
    /** The garments of WI out of circulation, not ragged and not charged yet, that is lost; based on stay (first parameter 'Y') only the unique ones whose stay ended by the second. */
    private static final String LOST = "((select count(*) from UNIQUEITEM U where U.WEARERINVENTORY_ID = WI.WEARERINVENTORY_ID and U.INCIRCULATION = 'N' and U.RAGGED = 'N'"
            + " and U.LOSSCHARGED = 'N' and (? = 'N' or U.RENTENDDATE <= ?)) + (select count(*) from NONUNIQUEITEM N where N.WEARERINVENTORY_ID = WI.WEARERINVENTORY_ID"
            + " and N.INCIRCULATION = 'N' and N.RAGGED = 'N' and N.LOSSCHARGED = 'N'))";
    /** The garments of WI charged as lost that are back in circulation, to be credited. */
    private static final String CREDITS = "((select count(*) from UNIQUEITEM U where U.WEARERINVENTORY_ID = WI.WEARERINVENTORY_ID and U.INCIRCULATION = 'Y' and U.LOSSCHARGED = 'Y')"
            + " + (select count(*) from NONUNIQUEITEM N where N.WEARERINVENTORY_ID = WI.WEARERINVENTORY_ID and N.INCIRCULATION = 'Y' and N.LOSSCHARGED = 'Y'))";
    /** Whether the customer's product list holds WI's product, size (or "*") and finishing method on the date. */
    private static final String IN_CATALOG = " exists (select 1 from PRODUCTLISTPERCUSTOMER P where P.CUSTOMER_ID = W.CUSTOMER_ID and P.PRODUCT_ID = WI.PRODUCT_ID"
            + " and P.FINISHINGMETHOD_ID = WI.FINISHINGMETHOD_ID and P.SIZEDEFINITION_ID in (WI.SIZEDEFINITION_ID, (select SIZEDEFINITION_ID from SIZEDEFINITION where CODE = '*'))"
            + " and ? between P.DATEACTIVE and P.DATEINACTIVE";

    /** The customer's wearer inventories (meeting the conditions %2$s) with their quantity (%1$s), kept when %3$s holds. */
    private static final String TO_INVOICE = "select * from (select WI.WEAREREMPLOYMENT_ID, WI.PRODUCT_ID, WI.SIZEDEFINITION_ID, WI.FINISHINGMETHOD_ID, WI.DATEINACTIVE,"
            + " WI.TEMPRENTSTOPSTARTDATE, WI.TEMPRENTSTOPENDDATE, WI.RENTSTOPDEACTIVATEDBYITEM_ID, WI.SYSTEMUSER_ID, WI.TIMESTAMP, WI.WEARERINVENTORY_ID, "
            + PDWearerEmploymentLink.EMPLOYMENT_COLUMNS + ", WI.REPLSTILLTOBECHARGED, %s QTY from WEARERINVENTORY WI join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = WI.WEAREREMPLOYMENT_ID"
            + " join WEARER W on W.WEARER_ID = WE.WEARER_ID where W.CUSTOMER_ID = ?%s) X where %s order by WEARERNUMBER, SEQUENCENUMBER, PRODUCT_ID, SIZEDEFINITION_ID";

    /**
     * Supplies, through getSizeStarID, the size ID that getWearerInventoriesForPLPC lets match an
     * inventory of any size.
     */
    private IPDSizeDefinition pdSizeDefinition;
    /**
     * Does the marking in updateLossInvoiceLine for the non-unique garments.
     */
    private IPDNonUniqueItem pdNonUniqueItem;

    /**
     * LOAD's ten columns are in the order loadInfo reads them and STORE's seven placeholders in
     * the order store binds them; TO_INVOICE starts with the same ten columns so readToInvoice can
     * reuse loadInfo.
     */
    public PDWearerInventory() {
        LOAD = "select WEAREREMPLOYMENT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEINACTIVE, TEMPRENTSTOPSTARTDATE, TEMPRENTSTOPENDDATE, RENTSTOPDEACTIVATEDBYITEM_ID, SYSTEMUSER_ID, TIMESTAMP from WEARERINVENTORY where WEARERINVENTORY_ID = ?";
        STORE = "update WEARERINVENTORY set DATEINACTIVE = ?, TEMPRENTSTOPSTARTDATE = ?, TEMPRENTSTOPENDDATE = ?, RENTSTOPDEACTIVATEDBYITEM_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WEARERINVENTORY_ID = ?";
    }

    /**
     * Fills columns 1 to 10 but not the inventory's ID, which the caller sets; the employment gets
     * only its ID here, readToInvoice fills the rest through readEmployment.
     */
    @Override
    protected void loadInfo(ResultSet rs, WearerInventory wi) throws SQLException {
        WearerEmployment we = new WearerEmployment();
        we.setID(rs.getLong(1));
        wi.setWearerEmployment(we);
        wi.setProduct(new Product(rs.getLong(2)));
        wi.setSizeDefinition(new SizeDefinition(rs.getLong(3)));
        wi.setFinishingMethod(new FinishingMethod(rs.getLong(4)));
        wi.setDateInActive(rs.getDate(5));
        wi.setTemporaryRentStopStartDate(rs.getDate(6));
        wi.setTemporaryRentStopEndDate(rs.getDate(7));
        wi.setRentStopDeactivatedByItem_ID(rs.getLong(8));
        wi.setSystemUserID(rs.getLong(9));
        wi.setTimestamp(rs.getTimestamp(10));
    }

    @Override
    public void store(PreparedStatement stmt, WearerInventory wi, long sysUserID) throws SQLException {
        int index = 1;
        stmt.setDate(index++, wi.getDateInActive());
        stmt.setDate(index++, wi.getTemporaryRentStopStartDate());
        stmt.setDate(index++, wi.getTemporaryRentStopEndDate());
        // An item ID of 0 or less is written as SQL null, so the 0 that getLong returns for a null
        // column goes back as null.
        stmt.setObject(index++, wi.getRentStopDeactivatedByItem_ID() > 0 ? wi.getRentStopDeactivatedByItem_ID() : null);
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(index++, wi.getID());
        // No row updated means no inventory has that ID; the SQLException carries NO_DATA_FOUND as
        // its vendor code.
        if (stmt.executeUpdate() == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
    }

    @Override
    public List<UniqueItemNonPool> getAllInventoriesForDecreaseWithMBYO(WearerInventory wearerInventory, Integer quantity, Boolean forFree) throws ServerArchipelException {
        // forFree null takes unique items with any DECREASEFORFREE value, true only 'Y', false
        // only 'N'. Quantity caps the rows, lowest UNIQUEITEM_ID first: quantity 2 on items 7, 4
        // and 9 returns 4 and 7; null quantity returns all.
        return query("select UNIQUEITEM_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID from UNIQUEITEM where WEARERINVENTORY_ID = ? and DECREASEFORFREE "
                + (forFree == null ? "is not null" : forFree ? "= 'Y'" : "= 'N'") + " order by UNIQUEITEM_ID" + (quantity == null ? "" : " fetch first " + quantity + " rows only"), rs -> {
                    UniqueItemNonPool ui = new UniqueItemNonPool();
                    ui.setID(rs.getLong(1));
                    ui.setProduct(new Product(rs.getLong(2)));
                    ui.setSizeDefinition(new SizeDefinition(rs.getLong(3)));
                    ui.setFinishingMethod(new FinishingMethod(rs.getLong(4)));
                    // Each item refers to the given inventory object rather than a fresh one.
                    ui.setWearerInventory(wearerInventory);
                    return ui;
                }, wearerInventory.getID());
    }

    @Override
    public List<Long> getWearerInventoriesForPLPC(long productListPerCustomerID) throws ServerArchipelException {
        // An entry matches inventories of its own size or, when its size is the ID from
        // getSizeStarID, inventories of every size of its product and finishing method.
        return query("select WI.WEARERINVENTORY_ID from WEARERINVENTORY WI join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = WI.WEAREREMPLOYMENT_ID"
                + " join WEARER W on W.WEARER_ID = WE.WEARER_ID join PRODUCTLISTPERCUSTOMER P on P.CUSTOMER_ID = W.CUSTOMER_ID and P.PRODUCT_ID = WI.PRODUCT_ID"
                + " and P.FINISHINGMETHOD_ID = WI.FINISHINGMETHOD_ID and P.SIZEDEFINITION_ID in (WI.SIZEDEFINITION_ID, ?) where P.PRODUCTLISTPERCUSTOMER_ID = ? order by 1",
                rs -> rs.getLong(1), pdSizeDefinition.getSizeStarID(), productListPerCustomerID);
    }

    @Override
    public List<Long> getWearerInventoriesForWearerEmployment(long wearerEmploymentID) throws ServerArchipelException {
        return query("select WEARERINVENTORY_ID from WEARERINVENTORY where WEAREREMPLOYMENT_ID = ? order by 1", rs -> rs.getLong(1), wearerEmploymentID);
    }

    @Override
    public void storeInfo(WearerInventory wearerInventory) throws ServerArchipelException {
        // Goes through the inherited store; STORE changes only the end date, the temporary rent
        // stop and its item, the user and the timestamp.
        store(wearerInventory);
    }

    @Override
    public void updateWearerInventoriesIssuedQuitAndEndDateForAllWearers(long customerID) throws ServerArchipelException {
        // Pulls each inventory's end date back to its wearer's when the inventory ends later:
        // wearer ended day 10, inventory day 20, it becomes day 10; an inventory ending day 5
        // stays. A wearer with no end date leaves the comparison unknown, so the row is untouched.
        update("update WEARERINVENTORY WI set DATEINACTIVE = (select W.DATEINACTIVE from WEAREREMPLOYMENT WE join WEARER W on W.WEARER_ID = WE.WEARER_ID"
                + " where WE.WEAREREMPLOYMENT_ID = WI.WEAREREMPLOYMENT_ID), SYSTEMUSER_ID = ?, TIMESTAMP = ? where" + EMPLOYMENTS_OF_CUSTOMER
                + " and WI.DATEINACTIVE > (select W.DATEINACTIVE from WEAREREMPLOYMENT WE join WEARER W on W.WEARER_ID = WE.WEARER_ID where WE.WEAREREMPLOYMENT_ID = WI.WEAREREMPLOYMENT_ID)",
                getSysUserID(), new Timestamp(System.currentTimeMillis()), customerID);
    }

    @Override
    public void updateWearerInventoryReturnedQty(long customerID, long productID, long sizeDefinitionID, long plpcSizeDefinitionID, long finishingMethodID) throws ServerArchipelException {
        // sizeDefinitionID -1 resets every size; rows already at 0 are skipped, so their user and
        // timestamp stay as they are.
        update("update WEARERINVENTORY set RETURNEDQTY = 0, SYSTEMUSER_ID = ?, TIMESTAMP = ? where" + EMPLOYMENTS_OF_CUSTOMER
                + " and PRODUCT_ID = ? and (? = -1 or SIZEDEFINITION_ID = ?) and FINISHINGMETHOD_ID = ? and RETURNEDQTY <> 0",
                getSysUserID(), new Timestamp(System.currentTimeMillis()), customerID, productID, sizeDefinitionID, sizeDefinitionID, finishingMethodID);
    }

    /** Moves the swing suit set charged state of the inventories from the one value to the other. */
    @Override
    public void updateSwingSuitSetCharged(ArrayList wearerInventories, short fromValue, short toValue) throws ServerArchipelException {
        for (Object wi : wearerInventories) {
            // Matching on fromValue too leaves inventories in any other state as they are, so
            // repeating the call changes nothing.
            update("update WEARERINVENTORY set SWINGSUITSETCHARGED = ? where WEARERINVENTORY_ID = ? and SWINGSUITSETCHARGED = ?", toValue,
                    ((PersistentObject) wi).getID(), fromValue);
        }
    }

    /** The replacements still to be charged on the inventories (Y) are charged now (N). */
    @Override
    public void updateReplStillToBeCharged(ArrayList wearerInventories) throws ServerArchipelException {
        for (Object wi : wearerInventories) {
            // Only rows at 'Y' change, so a repeated call changes nothing.
            update("update WEARERINVENTORY set REPLSTILLTOBECHARGED = 'N' where WEARERINVENTORY_ID = ? and REPLSTILLTOBECHARGED = 'Y'", ((PersistentObject) wi).getID());
        }
    }

    @Override
    public ArrayList getOldWearerInvOrWithReplacedItemsToInvoice(long customerID, Date invoiceDate, int weeksWarnLossCharge, boolean forCredit, ArrayList wearerInventories, boolean basedOnStay) throws ServerArchipelException {
        // The warning window start: with 2 weeks and an invoice date, since is 14 days before it.
        Date since = Date.valueOf(invoiceDate.toLocalDate().minusWeeks(weeksWarnLossCharge));
        // LOST's stay flag and date come first as they sit in the select list; then the customer;
        // then IN_CATALOG's date.
        ArrayList<Object> params = new ArrayList<>(List.of(basedOnStay ? "Y" : "N", invoiceDate, customerID, invoiceDate));
        // IN_CATALOG leaves its exists open, so the ")" closes it; with not, only inventories
        // whose product, size and finishing method have left the customer's product list on the
        // invoice date remain.
        StringBuilder where = new StringBuilder(" and not" + IN_CATALOG + ")");
        if (!forCredit) {
            where.append(" and WI.DATEINACTIVE > ? and coalesce(W.DATEINACTIVE, WI.DATEINACTIVE) > ?");
            params.addAll(List.of(since, since));
        }
        only(where, params, wearerInventories);
        params.addAll(List.of(invoiceDate, invoiceDate));
        // Rows stay when garments are lost or the inventory or wearer already ended by the invoice
        // date; the wearer's end date is read through its WDATEINACTIVE alias, as the derived
        // table also has WI's DATEINACTIVE.
        return query(String.format(TO_INVOICE, LOST, where, "QTY > 0 or DATEINACTIVE <= ? or WDATEINACTIVE <= ?"), this::readToInvoice, params.toArray());
    }

    @Override
    public ArrayList getWearerInvForLeaseWashToInvoice(long customerID, Date invoiceDate, boolean deliveredQtyPerInventory) throws ServerArchipelException {
        ArrayList<Object> params = new ArrayList<>();
        // The delivered-quantity subquery's date placeholder sits in the select list, before the
        // customer's, so its value goes first.
        if (deliveredQtyPerInventory) {
            params.add(invoiceDate);
        }
        params.addAll(List.of(customerID, invoiceDate, invoiceDate));
        // Quantity is either the delivered quantity not invoiced yet up to the invoice date or the
        // garments in circulation. Only inventories active after the invoice date whose product
        // list entry has BILLINGMETHOD 5 remain; the trailing ")" closes IN_CATALOG's exists after
        // that condition, so P is in scope.
        return query(String.format(TO_INVOICE, deliveredQtyPerInventory ? "(select coalesce(sum(D.QUANTITY), 0) from DELIVEREDQTYPERINVENTORY D"
                + " where D.WEARERINVENTORY_ID = WI.WEARERINVENTORY_ID and D.INVOICEHEADER_ID is null and D.DELIVERYDATE <= ?)" : IN_CIRCULATION,
                " and WI.DATEINACTIVE > ? and" + IN_CATALOG + " and P.BILLINGMETHOD = 5)", "QTY > 0"), this::readToInvoice, params.toArray());
    }

    /** The customer's wearer inventories with garments charged for loss that are back in circulation (their number as quantity). */
    @Override
    public ArrayList getAllWearerInventoriesWithCredits(long customerID) throws ServerArchipelException {
        // CREDITS has no placeholders, so the customer is the only parameter; no end date or
        // product list condition applies.
        return query(String.format(TO_INVOICE, CREDITS, "", "QTY > 0"), this::readToInvoice, customerID);
    }

    /** Per product, size and finishing method: the garments in circulation of the customer's wearer inventories active on the date. */
    @Override
    public ArrayList<CustomerProdSizeFM> getInCircInventoryPerPSFM(long customerID, Date invoiceDate) throws ServerArchipelException {
        return getInventoryPerPSFM(IN_CIRCULATION, customerID, invoiceDate);
    }

    /** Per product, size and finishing method: all garments (in circulation or not, not ragged) of the customer's wearer inventories active on the date. */
    @Override
    public ArrayList<CustomerProdSizeFM> getMaxInventoryPerPSFM(long customerID, Date invoiceDate) throws ServerArchipelException {
        // Counts garments out of circulation too, so per group it is never below
        // getInCircInventoryPerPSFM's count.
        return getInventoryPerPSFM("((select count(*) from UNIQUEITEM U where U.WEARERINVENTORY_ID = WI.WEARERINVENTORY_ID and U.RAGGED = 'N')"
                + " + (select count(*) from NONUNIQUEITEM N where N.WEARERINVENTORY_ID = WI.WEARERINVENTORY_ID and N.RAGGED = 'N'))", customerID, invoiceDate);
    }

    private ArrayList<CustomerProdSizeFM> getInventoryPerPSFM(String garments, long customerID, Date date) throws ServerArchipelException {
        // The "WI." prefix qualifies the trimmed employment condition's column. The garments
        // expression must hold no placeholders, as only the customer and date are bound; an
        // inventory with no end date fails DATEINACTIVE > ? and is left out. The four columns
        // match what PDSQItemInCirculation.read expects.
        return query("select WI.PRODUCT_ID, WI.SIZEDEFINITION_ID, WI.FINISHINGMETHOD_ID, sum(" + garments + ") from WEARERINVENTORY WI where WI." + EMPLOYMENTS_OF_CUSTOMER.trim()
                + " and WI.DATEINACTIVE > ? group by WI.PRODUCT_ID, WI.SIZEDEFINITION_ID, WI.FINISHINGMETHOD_ID order by 1, 2, 3", PDSQItemInCirculation::read, customerID, date);
    }

    @Override
    public ArrayList getWearerInvToInvoice(long customerID, Date invoiceDate, boolean forCredit, Date drivingDate, boolean allGarmentRentSpecifications, ArrayList wearerInventories, boolean sampleInvoice, boolean basedOnStay, boolean neededForRent) throws ServerArchipelException {
        ArrayList<Object> params = new ArrayList<>();
        // The lost count needs the stay flag and invoice date, the in-circulation count none, so
        // these two lead the list only when neededForRent is false.
        if (!neededForRent) {
            params.addAll(List.of(basedOnStay ? "Y" : "N", invoiceDate));
        }
        params.add(customerID);
        StringBuilder where = new StringBuilder();
        if (!forCredit) {
            where.append(" and WI.DATEINACTIVE > ? and coalesce(W.DATEINACTIVE, WI.DATEINACTIVE) > ?");
            params.addAll(List.of(invoiceDate, invoiceDate));
        }
        // Unless all garment rent specifications are wanted, only inventories in the customer's
        // product list on the invoice date are kept.
        if (!allGarmentRentSpecifications) {
            where.append(" and" + IN_CATALOG + ")");
            params.add(invoiceDate);
        }
        if (neededForRent && !sampleInvoice) {
            where.append(" and not ? between coalesce(WI.TEMPRENTSTOPSTARTDATE, DATE '9999-12-31') and coalesce(WI.TEMPRENTSTOPENDDATE, DATE '9999-12-31')");
            params.add(drivingDate != null ? drivingDate : invoiceDate);
        }
        only(where, params, wearerInventories);
        // Rent invoicing counts garments in circulation, otherwise lost garments; either way only
        // a positive count is kept.
        return query(String.format(TO_INVOICE, neededForRent ? IN_CIRCULATION : LOST, where, "QTY > 0"), this::readToInvoice, params.toArray());
    }

    @Override
    public long getReplacementWearerInventoryID(long wearerInventoryID, boolean onlyActive) throws ServerArchipelException {
        // Several inventories may name this one as replaced; the highest ID wins, among those
        // ending after today when onlyActive.
        return queryLong("select max(WEARERINVENTORY_ID) from WEARERINVENTORY where REPLACEDWEARERINVENTORY_ID = ? and (? = 'N' or DATEINACTIVE > CURRENT_DATE)",
                wearerInventoryID, onlyActive ? "Y" : "N");
    }

    @Override
    public boolean hasInvoicableItemsInCirculation(long wearerInventoryID, Date invoiceDate) throws ServerArchipelException {
        // A unique item counts only once its rent started by the invoice date, a missing start
        // counting as started; non-unique items in circulation always count. True when the total
        // is above 0.
        return queryLong("select (select count(*) from UNIQUEITEM where WEARERINVENTORY_ID = ? and INCIRCULATION = 'Y' and coalesce(RENTSTARTDATE, ?) <= ?)"
                + " + (select count(*) from NONUNIQUEITEM where WEARERINVENTORY_ID = ? and INCIRCULATION = 'Y') from dual", wearerInventoryID, invoiceDate, invoiceDate, wearerInventoryID) > 0;
    }

    /** Marks charged the lost non-unique garments of the inventories; their unique ones are marked by their stay (PDUniqueItemFixedInfo), as the loss lines charge them. */
    @Override
    public void updateLossInvoiceLine(ArrayList wearerInventories) throws ServerArchipelException {
        pdNonUniqueItem.updateChargedForLossDecreaseInv(wearerInventories, null);
    }

    /** The garments of the inventories charged as lost and back in circulation are credited: no longer charged. */
    @Override
    public void updateLossCredited(ArrayList wearerInventories) throws ServerArchipelException {
        for (Object wi : wearerInventories) {
            // Every garment in circulation is set to not charged, so CREDITS drops to 0 and
            // getAllWearerInventoriesWithCredits no longer returns the inventory.
            for (String table : new String[] {"UNIQUEITEM", "NONUNIQUEITEM"}) {
                update("update " + table + " set LOSSCHARGED = 'N' where WEARERINVENTORY_ID = ? and INCIRCULATION = 'Y'", ((PersistentObject) wi).getID());
            }
        }
    }

    /** Keeps only the wearer inventories of the list, when there is one. */
    private static void only(StringBuilder where, ArrayList<Object> params, ArrayList wearerInventories) {
        // A null list adds no condition; an empty one adds 1 = 0 so nothing matches, as "in ()" is
        // not valid SQL. IDs are added in list order, after the parameters already collected, so
        // callers call this after their own conditions and before the outer filter's.
        if (wearerInventories != null) {
            where.append(wearerInventories.isEmpty() ? " and 1 = 0" : " and WI.WEARERINVENTORY_ID in (" + getParams(wearerInventories.size()) + ")");
            for (Object wi : wearerInventories) {
                params.add(((PersistentObject) wi).getID());
            }
        }
    }

    /** A row of TO_INVOICE: the wearer inventory with its wearer and employment, and the quantity in circInventory. */
    private WearerInventory readToInvoice(ResultSet rs) throws SQLException {
        WearerInventory wi = new WearerInventory();
        // Columns 1 to 10 are the LOAD columns, 11 the inventory ID, 12 to 16 the five
        // EMPLOYMENT_COLUMNS, 17 REPLSTILLTOBECHARGED and 18 QTY; changing TO_INVOICE's column
        // list means shifting these indexes.
        loadInfo(rs, wi);
        wi.setID(rs.getLong(11));
        // Fills the employment loadInfo created from column 1, so the wearer and distribution
        // point land on the same object.
        PDWearerEmploymentLink.readEmployment(rs, 12, wi.getWearerEmployment());
        wi.setReplStillToBeCharged(rs.getString(17));
        wi.setCircInventory(rs.getInt(18));
        return wi;
    }
}

package obvatia.dal.garment;

import java.sql.Date;
import java.util.ArrayList;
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
import obvatia.bl.PersistentObject;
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

    private IPDSizeDefinition pdSizeDefinition;

    public PDWearerInventory() {
        LOAD = "select WEAREREMPLOYMENT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEINACTIVE, TEMPRENTSTOPSTARTDATE, TEMPRENTSTOPENDDATE, RENTSTOPDEACTIVATEDBYITEM_ID, SYSTEMUSER_ID, TIMESTAMP from WEARERINVENTORY where WEARERINVENTORY_ID = ?";
        STORE = "update WEARERINVENTORY set DATEINACTIVE = ?, TEMPRENTSTOPSTARTDATE = ?, TEMPRENTSTOPENDDATE = ?, RENTSTOPDEACTIVATEDBYITEM_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where WEARERINVENTORY_ID = ?";
    }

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
        stmt.setObject(index++, wi.getRentStopDeactivatedByItem_ID() > 0 ? wi.getRentStopDeactivatedByItem_ID() : null);
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(index++, wi.getID());
        if (stmt.executeUpdate() == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
    }

    @Override
    public List<UniqueItemNonPool> getAllInventoriesForDecreaseWithMBYO(WearerInventory wearerInventory, Integer quantity, Boolean forFree) throws ServerArchipelException {
        return query("select UNIQUEITEM_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID from UNIQUEITEM where WEARERINVENTORY_ID = ? and DECREASEFORFREE "
                + (forFree == null ? "is not null" : forFree ? "= 'Y'" : "= 'N'") + " order by UNIQUEITEM_ID" + (quantity == null ? "" : " fetch first " + quantity + " rows only"), rs -> {
                    UniqueItemNonPool ui = new UniqueItemNonPool();
                    ui.setID(rs.getLong(1));
                    ui.setProduct(new Product(rs.getLong(2)));
                    ui.setSizeDefinition(new SizeDefinition(rs.getLong(3)));
                    ui.setFinishingMethod(new FinishingMethod(rs.getLong(4)));
                    ui.setWearerInventory(wearerInventory);
                    return ui;
                }, wearerInventory.getID());
    }

    @Override
    public List<Long> getWearerInventoriesForPLPC(long productListPerCustomerID) throws ServerArchipelException {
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
        store(wearerInventory);
    }

    @Override
    public void updateWearerInventoriesIssuedQuitAndEndDateForAllWearers(long customerID) throws ServerArchipelException {
        update("update WEARERINVENTORY WI set DATEINACTIVE = (select W.DATEINACTIVE from WEAREREMPLOYMENT WE join WEARER W on W.WEARER_ID = WE.WEARER_ID"
                + " where WE.WEAREREMPLOYMENT_ID = WI.WEAREREMPLOYMENT_ID), SYSTEMUSER_ID = ?, TIMESTAMP = ? where" + EMPLOYMENTS_OF_CUSTOMER
                + " and WI.DATEINACTIVE > (select W.DATEINACTIVE from WEAREREMPLOYMENT WE join WEARER W on W.WEARER_ID = WE.WEARER_ID where WE.WEAREREMPLOYMENT_ID = WI.WEAREREMPLOYMENT_ID)",
                getSysUserID(), new Timestamp(System.currentTimeMillis()), customerID);
    }

    @Override
    public void updateWearerInventoryReturnedQty(long customerID, long productID, long sizeDefinitionID, long plpcSizeDefinitionID, long finishingMethodID) throws ServerArchipelException {
        update("update WEARERINVENTORY set RETURNEDQTY = 0, SYSTEMUSER_ID = ?, TIMESTAMP = ? where" + EMPLOYMENTS_OF_CUSTOMER
                + " and PRODUCT_ID = ? and (? = -1 or SIZEDEFINITION_ID = ?) and FINISHINGMETHOD_ID = ? and RETURNEDQTY <> 0",
                getSysUserID(), new Timestamp(System.currentTimeMillis()), customerID, productID, sizeDefinitionID, sizeDefinitionID, finishingMethodID);
    }

    /** Moves the swing suit set charged state of the inventories from the one value to the other. */
    @Override
    public void updateSwingSuitSetCharged(ArrayList wearerInventories, short fromValue, short toValue) throws ServerArchipelException {
        for (Object wi : wearerInventories) {
            update("update WEARERINVENTORY set SWINGSUITSETCHARGED = ? where WEARERINVENTORY_ID = ? and SWINGSUITSETCHARGED = ?", toValue,
                    ((PersistentObject) wi).getID(), fromValue);
        }
    }

    /** The replacements still to be charged on the inventories (Y) are charged now (N). */
    @Override
    public void updateReplStillToBeCharged(ArrayList wearerInventories) throws ServerArchipelException {
        for (Object wi : wearerInventories) {
            update("update WEARERINVENTORY set REPLSTILLTOBECHARGED = 'N' where WEARERINVENTORY_ID = ? and REPLSTILLTOBECHARGED = 'Y'", ((PersistentObject) wi).getID());
        }
    }

    @Override
    public ArrayList getOldWearerInvOrWithReplacedItemsToInvoice(long customerID, Date invoiceDate, int weeksWarnLossCharge, boolean forCredit, ArrayList wearerInventories, boolean basedOnStay) throws ServerArchipelException {
        throw new UnsupportedOperationException("getOldWearerInvOrWithReplacedItemsToInvoice");
    }

    @Override
    public ArrayList getWearerInvForLeaseWashToInvoice(long customerID, Date invoiceDate, boolean deliveredQtyPerInventory) throws ServerArchipelException {
        throw new UnsupportedOperationException("getWearerInvForLeaseWashToInvoice");
    }

    @Override
    public ArrayList getAllWearerInventoriesWithCredits(long customerID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getAllWearerInventoriesWithCredits");
    }

    @Override
    public ArrayList<CustomerProdSizeFM> getInCircInventoryPerPSFM(long customerID, Date invoiceDate) throws ServerArchipelException {
        throw new UnsupportedOperationException("getInCircInventoryPerPSFM");
    }

    @Override
    public ArrayList<CustomerProdSizeFM> getMaxInventoryPerPSFM(long customerID, Date invoiceDate) throws ServerArchipelException {
        throw new UnsupportedOperationException("getMaxInventoryPerPSFM");
    }

    @Override
    public ArrayList getWearerInvToInvoice(long customerID, Date invoiceDate, boolean forCredit, Date drivingDate, boolean allGarmentRentSpecifications, ArrayList wearerInventories, boolean sampleInvoice, boolean basedOnStay, boolean neededForRent) throws ServerArchipelException {
        throw new UnsupportedOperationException("getWearerInvToInvoice");
    }

    @Override
    public long getReplacementWearerInventoryID(long wearerInventoryID, boolean onlyActive) throws ServerArchipelException {
        throw new UnsupportedOperationException("getReplacementWearerInventoryID");
    }

    @Override
    public boolean hasInvoicableItemsInCirculation(long wearerInventoryID, Date invoiceDate) throws ServerArchipelException {
        throw new UnsupportedOperationException("hasInvoicableItemsInCirculation");
    }

    @Override
    public void updateLossInvoiceLine(ArrayList wearerInventories) throws ServerArchipelException {
        throw new UnsupportedOperationException("updateLossInvoiceLine");
    }
}

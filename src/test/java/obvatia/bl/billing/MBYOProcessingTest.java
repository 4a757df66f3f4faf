/*
 * Checks that MBYOProcessing writes, moves and deletes buyout records: unique and non-unique item
 * records of a wearer inventory, and one record per non-garment product line. Each test opens a
 * session on a fresh database, takes the bean and lays the rows described below. It then calls
 * processingForPLPC or processingForWI with the line or inventory and, as second argument, the end
 * date it had before, and reads the results back as text rows. After each test the session is
 * rolled back and closed.
 */
package obvatia.bl.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Date;
import java.time.LocalDate;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import obvatia.TestSupport;
import obvatia.bl.Main;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.util.ABSUtil;

/**
 * Customer 1 uses buyout charges, customer 2 does not; both have garment product 10 (size 1, finishing method 5, allow
 * return to stock 4) with a wearer whose inventory holds unique items 1001 and 1002. Customer 1 also has non-garment product 20.
 */
public class MBYOProcessingTest {

    /**
     * Both dates are relative to today, so the tests don't age. java.sql.Date.toString gives
     * yyyy-mm-dd, the same form as the queries' to_char format, so expected strings can be built
     * from these dates.
     */
    private static final Date END = Date.valueOf(LocalDate.now().plusDays(30));
    private static final Date LATER = Date.valueOf(LocalDate.now().plusDays(60));

    private MBYOProcessing mbyo;

    @Before
    public void setUp() throws Exception {
        TestSupport.openSession();
        mbyo = Main.getBean(MBYOProcessing.class);
        TestSupport.execute(
                "insert into CUSTOMEREXTRAINFO (CUSTOMER_ID, MERCHANDISEBUYOUTCHARGE) values (1, 'Y')",
                "insert into CUSTOMEREXTRAINFO (CUSTOMER_ID, MERCHANDISEBUYOUTCHARGE) values (2, 'N')",
                "insert into PRODUCT (PRODUCT_ID, CODE, TYPEOFMERCHANDISE) values (10, 'SHIRT', 2)",
                "insert into PRODUCT (PRODUCT_ID, CODE, TYPEOFMERCHANDISE) values (20, 'TOWEL', 1)",
                "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (1, 'M')",
                "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (99, '*')",
                plpc(100, 1, 10), plpc(101, 2, 10), plpc(200, 1, 20),
                "insert into WEARER (WEARER_ID, CUSTOMER_ID) values (1, 1)",
                "insert into WEAREREMPLOYMENT (WEAREREMPLOYMENT_ID, WEARER_ID) values (1, 1)",
                "insert into WEARERINVENTORY (WEARERINVENTORY_ID, WEAREREMPLOYMENT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID) values (1, 1, 10, 1, 5)",
                "insert into UNIQUEITEM (UNIQUEITEM_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, WEARERINVENTORY_ID) values (1001, 10, 1, 5, 1)",
                "insert into UNIQUEITEM (UNIQUEITEM_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, WEARERINVENTORY_ID) values (1002, 10, 1, 5, 1)");
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.closeSession();
    }

    @Test
    public void endedGarmentLineGetsARecordPerUniqueItemChargedAfterTheEndDate() throws Exception {
        // The maximum date stands for the earlier, open end. Now that the line ends at END, each
        // unique item in the wearer inventory with the line's product, size and finishing method
        // gets a record charged after END, unprotected (N).
        mbyo.processingForPLPC(line(100, 1, END), ABSUtil.getABSMaxDate());

        // order by 1 returns the rows as 1001, then 1002.
        assertEquals(List.of("1001 1 " + END + " N", "1002 1 " + END + " N"),
                TestSupport.rows("select UNIQUEITEM_ID || ' ' || CUSTOMER_ID || ' ' || to_char(CHARGEAFTERDATE, 'YYYY-MM-DD') || ' ' || MBYOPROTECTION from UNIQUEITEMMBYO order by 1"));
    }

    @Test
    public void nonGarmentLineGetsOneRecordUnlessChargedOnStock() throws Exception {
        TestSupport.execute("insert into PLPCBUDGETPROTECTION (PRODUCTLISTPERCUSTOMER_ID, MBYOPERCENTAGE) values (200, 20)");
        mbyo.processingForPLPC(line(200, 1, END), ABSUtil.getABSMaxDate());
        assertEquals(List.of("200 0 " + END + " Y"), TestSupport.rows("select PRODUCTLISTPERCUSTOMER_ID || ' ' || QUANTITY || ' ' || to_char(CHARGEAFTERDATE, 'YYYY-MM-DD') || ' ' || MBYOPROTECTION from NONGARMENTMBYO"));

        // A distribution point of customer 1 carries product 20 in the line's size and finishing
        // method, with a rental quantity adjustment whose COG is Y. With it in place, the same
        // call writes nothing.
        TestSupport.execute("delete from NONGARMENTMBYO",
                "insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, CUSTOMER_ID) values (7, 1)",
                "insert into PRODUCTLISTPERDISTRIBPOINT (PRODUCTLISTPERDISTRIBPOINT_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID) values (1, 7, 20, 1, 5)",
                "insert into RENTALQUANTITYADJUSTMENT (RENTALQUANTITYADJUSTMENT_ID, PRODUCTLISTPERDISTRIBPOINT_ID, COG) values (1, 1, 'Y')");
        mbyo.processingForPLPC(line(200, 1, END), ABSUtil.getABSMaxDate());
        assertEquals(List.of(), TestSupport.rows("select NONGARMENTMBYO_ID from NONGARMENTMBYO"));

        // a size "*" line matches the distribution point's rows of every size
        TestSupport.execute("update PRODUCTLISTPERCUSTOMER set SIZEDEFINITION_ID = 99 where PRODUCTLISTPERCUSTOMER_ID = 200");
        mbyo.processingForPLPC(line(200, 1, END), ABSUtil.getABSMaxDate());
        assertEquals(List.of(), TestSupport.rows("select NONGARMENTMBYO_ID from NONGARMENTMBYO"));
    }

    @Test
    public void movedEndDateMovesTheRecordsAndTakenBackEndDateRemovesThem() throws Exception {
        mbyo.processingForPLPC(line(100, 1, END), ABSUtil.getABSMaxDate());
        mbyo.processingForPLPC(line(200, 1, END), ABSUtil.getABSMaxDate());

        // END as the earlier date and LATER as the new one move the existing charge-after dates to
        // LATER rather than adding rows, as the single NONGARMENTMBYO row shows.
        mbyo.processingForPLPC(line(100, 1, LATER), END);
        mbyo.processingForPLPC(line(200, 1, LATER), END);
        assertEquals(List.of(LATER.toString(), LATER.toString()), TestSupport.rows("select to_char(CHARGEAFTERDATE, 'YYYY-MM-DD') from UNIQUEITEMMBYO"));
        assertEquals(List.of(LATER.toString()), TestSupport.rows("select to_char(CHARGEAFTERDATE, 'YYYY-MM-DD') from NONGARMENTMBYO"));

        // Putting the end back to the maximum date, with LATER as the earlier one, deletes the
        // records of both lines.
        mbyo.processingForPLPC(line(100, 1, ABSUtil.getABSMaxDate()), LATER);
        mbyo.processingForPLPC(line(200, 1, ABSUtil.getABSMaxDate()), LATER);
        assertEquals(List.of(), TestSupport.rows("select UNIQUEITEM_ID from UNIQUEITEMMBYO"));
        assertEquals(List.of(), TestSupport.rows("select NONGARMENTMBYO_ID from NONGARMENTMBYO"));
    }

    @Test
    public void endedWearerInventoryBuysOutItsItemsInCirculationAndNonUniqueItems() throws Exception {
        // Item 1002 marked RAGGED and non-unique item 2001 in inventory 1 split the cases: only
        // 1001 and the non-unique item get records.
        TestSupport.execute("update UNIQUEITEM set RAGGED = 'Y' where UNIQUEITEM_ID = 1002",
                "insert into NONUNIQUEITEM (NONUNIQUEITEM_ID, WEARERINVENTORY_ID) values (2001, 1)");
        // The inventory is built in memory, and its customer, 1, comes only through the wearer
        // employment and wearer set here.
        WearerInventory wi = inventory();
        wi.setDateInActive(END);
        Wearer wearer = new Wearer();
        wearer.setCustomer(new Customer(1));
        wi.setWearerEmployment(new WearerEmployment());
        wi.getWearerEmployment().setWearer(wearer);

        mbyo.processingForWI(wi, ABSUtil.getABSMaxDate());
        assertEquals(List.of("1001 " + END), TestSupport.rows("select UNIQUEITEM_ID || ' ' || to_char(CHARGEAFTERDATE, 'YYYY-MM-DD') from UNIQUEITEMMBYO"));
        assertEquals(List.of("2001 " + END), TestSupport.rows("select NONUNIQUEITEM_ID || ' ' || to_char(CHARGEAFTERDATE, 'YYYY-MM-DD') from NONUNIQUEITEMMBYO"));

        wi.setDateInActive(LATER);
        mbyo.processingForWI(wi, END);
        assertEquals(List.of(LATER.toString(), LATER.toString()), TestSupport.rows("select to_char(CHARGEAFTERDATE, 'YYYY-MM-DD') from UNIQUEITEMMBYO union all select to_char(CHARGEAFTERDATE, 'YYYY-MM-DD') from NONUNIQUEITEMMBYO"));
    }

    @Test
    public void replacementIsBoughtOutOnlyForACustomerThatUsesBuyoutCharges() throws Exception {
        // the budget protection of the line counts only with the BUDGETPROTECTION module, which the licence does not hold
        TestSupport.execute("insert into PLPCBUDGETPROTECTION (PRODUCTLISTPERCUSTOMER_ID, MBYOPERCENTAGE) values (100, 20)",
                "insert into PLPCBUDGETPROTECTION (PRODUCTLISTPERCUSTOMER_ID, MBYOPERCENTAGE) values (101, 20)");
        WearerInventory wi = inventory();
        UniqueItemFlag flag = new UniqueItemFlag();
        flag.setStartDate(END);

        // Customer 2 has MERCHANDISEBUYOUTCHARGE N, so its inventory reports no buyout use and the
        // replacement call writes nothing.
        assertFalse(mbyo.wearerInventoryUsesMBYO(2, wi));
        mbyo.createUniqueMBYOForReplacement(2, wi, item(1001), flag);
        assertEquals(List.of(), TestSupport.rows("select UNIQUEITEM_ID from UNIQUEITEMMBYO"));

        assertTrue(mbyo.wearerInventoryUsesMBYO(1, wi));
        // Called twice for the same item, the replacement still leaves one record, charged after
        // the flag's start date END and unprotected.
        mbyo.createUniqueMBYOForReplacement(1, wi, item(1001), flag);
        mbyo.createUniqueMBYOForReplacement(1, wi, item(1001), flag);
        assertEquals(List.of("1001 " + END + " N"), TestSupport.rows("select UNIQUEITEM_ID || ' ' || to_char(CHARGEAFTERDATE, 'YYYY-MM-DD') || ' ' || MBYOPROTECTION from UNIQUEITEMMBYO"));
    }

    private static String plpc(long id, long customerID, long productID) {
        // Every line has size 1, finishing method 5 and allow return to stock 4, and its active
        // period runs from the past to a far-off end, so END and LATER fall inside it.
        return "insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, DATEINACTIVE, ALLOWRETURNTOSTOCK) values ("
                + id + ", " + customerID + ", " + productID + ", 1, 5, DATE '2020-01-01', DATE '9999-12-31', 4)";
    }

    private static ProductListPerCustomer line(long id, long customerID, Date dateInactive) {
        // Only the fields set here reach the processing: ID, customer, the new end date, and allow
        // return to stock 4 as in the row plpc writes.
        ProductListPerCustomer plpc = new ProductListPerCustomer(id);
        plpc.setCustomerID(customerID);
        plpc.setDateInactive(dateInactive);
        plpc.setAllowReturnToStock(4);
        return plpc;
    }

    private static WearerInventory inventory() {
        // Mirrors wearer inventory row 1: product 10, size 1, finishing method 5.
        WearerInventory wi = new WearerInventory();
        wi.setID(1);
        wi.setProduct(new Product(10));
        wi.setSizeDefinition(new SizeDefinition(1));
        wi.setFinishingMethod(new FinishingMethod(5));
        return wi;
    }

    private static UniqueItemNonPool item(long id) {
        UniqueItemNonPool ui = new UniqueItemNonPool();
        ui.setID(id);
        return ui;
    }
}

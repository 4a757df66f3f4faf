/*
 * Exercises ContractService's product-list operations in a database session that is opened before
 * each test and closed after it. The operations covered are adding a customer's product with
 * standard delivery lines, reusing or creating a distribution point's product list, updating and
 * deleting a list, resolving the sizes behind a "*" size, and writing garment dispenser
 * transactions. Each test calls the service and then reads back the rows it wrote through the
 * count, value and values helpers. The plpc and sdl builders make the objects the service takes,
 * all for customer 1 and finishing method 40.
 */
package obvatia.bl.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import obvatia.TestSupport;
import obvatia.bl.AmountPerDay;
import obvatia.bl.Main;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.MatOrderingInfo;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ProductListPerDistributionPoint;
import obvatia.bl.customer.RentalQuantityAdjustment;
import obvatia.bl.customer.ResidualValueScheme;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.util.ABSUtil;

public class ContractServiceProductListTest {

    /**
     * Taken once when the class loads; the assertions compare it with SQL current_date, so a line
     * dated TODAY plus n days matches "current_date + n".
     */
    private static final Date TODAY = Date.valueOf(LocalDate.now());

    private ContractService service;

    @Before
    public void setUp() throws Exception {
        // The session must be open before the bean is fetched and before any insert runs.
        TestSupport.openSession();
        service = Main.getBean(ContractService.class);
        // Shared rows: customer 1 with department 5 and distribution points 11 and 12, products 20
        // and 21 that both carry activity 3, and sizes 30 ('M') and 32 ('L').
        TestSupport.execute(
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (1, 100, 'C1')",
                "insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER) values (5, 1, 1)",
                "insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, CUSTOMER_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER) values (11, 1, 5, 1)",
                "insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, CUSTOMER_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER) values (12, 1, 5, 2)",
                "insert into PRODUCT (PRODUCT_ID, CODE, TYPEOFMERCHANDISE, ACTIVITY_ID) values (20, 'P20', 1, 3)",
                "insert into PRODUCT (PRODUCT_ID, CODE, TYPEOFMERCHANDISE, ACTIVITY_ID) values (21, 'P21', 2, 3)",
                "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (30, 'M')",
                "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (32, 'L')");
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.closeSession();
    }

    @Test
    public void addsAProductWithTwoDeliveryLines() throws Exception {
        MatOrderingInfo mat = new MatOrderingInfo();
        mat.setCustomerID(1);
        mat.setProductID(20);
        mat.setQuantity(4);
        // Both lines are for product 20 in size 30: point 11 gets amounts 5 and 6 on days 1 and 2,
        // and point 12 gets 3 on day 1. The returned ID is that of the new customer product list.
        long id = service.addProductListPerCustomerAndSDL(plpc(20, 30), list(sdl(0, 11, 20, 30, TODAY, 5, 6), sdl(0, 12, 20, 30, TODAY, 3)),
                mat, -1, false, false);

        ProductListPerCustomer read = new ProductListPerCustomer(id);
        IPDProductListPerCustomer pd = Main.getBean(IPDProductListPerCustomer.class);
        pd.loadInfo(read);
        assertEquals(20, read.getProduct().getID());
        assertEquals(2, pd.getNumberOfDependentRecords(read, 3));
        // Three amount rows: two from the first line and one from the second.
        assertEquals(3, count("STANDARDDELIVERYAMOUNT"));
        // Point 12 had no product list before this call, so its new list gets sequence 1.
        assertEquals(1, count("PRODUCTLISTPERDISTRIBPOINT where DISTRIBUTIONPOINT_ID = 12 and COUNTSEQUENCE = 1"));
        // Adding the product also records product 20's activity 3 for customer 1, with processing
        // business unit 1.
        assertEquals(1, count("CUSTOMERACTIVITIES where CUSTOMER_ID = 1 and ACTIVITY_ID = 3 and PROCESSINGBU_ID = 1"));
        assertEquals(1, count("MATORDERINGINFO where CUSTOMER_ID = 1 and QUANTITY = 4"));
    }

    @Test
    public void anExistingProductOfADistributionPointIsReusedElseOneIsMadeWithTheNextSequence() throws Exception {
        // Products 20 and 21 are added at point 11 one after the other, so that point's product
        // lists get sequences 1 and 2.
        long id = service.addProductListPerCustomerAndSDL(plpc(20, 30), list(sdl(0, 11, 20, 30, TODAY, 5)), null, -1, false, false);
        service.addProductListPerCustomerAndSDL(plpc(21, 30), list(sdl(0, 11, 21, 30, TODAY, 2)), null, -1, false, false);
        long plpdID = value("select PRODUCTLISTPERDISTRIBPOINT_ID from PRODUCTLISTPERDISTRIBPOINT where PRODUCT_ID = 20");

        // This line has the same point, product, size and finishing method as the first one but
        // starts ten days later, and sdl builds its product list with ID -1.
        StandardDeliveryLine later = sdl(id, 11, 20, 30, ABSUtil.getDatePlusDays(TODAY, 10), 7);
        service.addStandardDeliveryLine(later);
        // The service swaps in the point's stored list for product 20, keeping that ID and
        // sequence 1, and point 11 still has only two rows.
        assertEquals(plpdID, later.getProductListPerDistrPoint().getID());
        assertEquals(1, later.getProductListPerDistrPoint().getCountSequence());
        assertEquals(2, count("PRODUCTLISTPERDISTRIBPOINT where DISTRIBUTIONPOINT_ID = 11"));

        // a rental quantity adjustment from a route assistant for a product the distribution point has not got yet
        service.addProductListPerCustomerAndSDL(plpc(20, 32), null, null, -1, false, false);
        // Route assistant transaction 9 must exist before the adjustment refers to it.
        TestSupport.execute("insert into ROUTEASSISTANTTRANSACTION (ROUTEASSISTANTTRANSACTION_ID) values (9)");
        RentalQuantityAdjustment rqa = new RentalQuantityAdjustment();
        // sdl is used here only to build a product list for point 11, product 20 and size 32,
        // which has no row at that point yet.
        rqa.setProductListPerDistributionPoint(sdl(0, 11, 20, 32, TODAY).getProductListPerDistrPoint());
        rqa.setQuantity(-2);
        long rqaID = service.addRentalQuantityAdjustment(rqa, 9);
        // The new list takes the next sequence at point 11: after 1 and 2 it gets 3.
        assertEquals(3, value("select COUNTSEQUENCE from PRODUCTLISTPERDISTRIBPOINT where SIZEDEFINITION_ID = 32"));
        // The service also makes one standard delivery line for that new product list.
        assertEquals(1, count("STANDARDDELIVERYLINE where PRODUCTLISTPERDISTRIBPOINT_ID = " + rqa.getProductListPerDistributionPoint().getID()));
        // The route assistant transaction is stamped with the ID returned for the adjustment and
        // the type name 'RentalQuantityAdjustment'.
        assertEquals(rqaID, value("select CREATEDOBJECT_ID from ROUTEASSISTANTTRANSACTION where CREATEDOBJECTTYPE = 'RentalQuantityAdjustment'"));
    }

    @Test
    public void aDuplicateDeliveryLineIsSwallowedOnlyWhenAsked() throws Exception {
        long id = service.addProductListPerCustomerAndSDL(plpc(20, 30), list(sdl(0, 11, 20, 30, TODAY, 5)), null, -1, false, false);

        // This line has the same date and product list as the stored one. With true the call
        // returns without error and adds no row, so the count stays 1.
        service.addStandardDeliveryLine(sdl(id, 11, 20, 30, TODAY, 8), true);
        assertEquals(1, count("STANDARDDELIVERYLINE"));
        try {
            // With false the same duplicate must raise UniqueConstrainedException; the empty catch
            // is the passing path.
            service.addStandardDeliveryLine(sdl(id, 11, 20, 30, TODAY, 8), false);
            fail("duplicate delivery line accepted");
        } catch (UniqueConstrainedException expected) {
        }

        // a line's related line of another season is no repeat
        StandardDeliveryLine main = sdl(id, 11, 20, 30, ABSUtil.getDatePlusDays(TODAY, 3), 8);
        // The related line starts today, like the stored line, but has its own season.
        main.setAllRelatedLines(list(sdl(id, 11, 20, 30, TODAY, 2)));
        main.getAllRelatedLines().get(0).setSeason("W");
        // Adding main with false raises nothing, because the related line of season 'W' does not
        // count as a repeat.
        service.addStandardDeliveryLine(main, false);
        // Exactly one stored line has season 'W' and starts three days on.
        assertEquals(1, count("STANDARDDELIVERYLINE where SEASON = 'W' and DATEACTIVE = current_date + 3"));
    }

    @Test
    public void pricesOutsideTheNewLifespanRefuseTheUpdateElseDeliveryLinesFollow() throws Exception {
        long id = service.addProductListPerCustomerAndSDL(plpc(20, 30), list(sdl(0, 11, 20, 30, TODAY, 5)), null, -1, false, false);
        // A rent price of 2.5 for the new list, starting today.
        TestSupport.execute("insert into CUSTOMERRENTPRICE (CUSTOMERRENTPRICE_ID, PRODUCTLISTPERCUSTOMER_ID, STARTDATE, PRICE) values (1, " + id + ", current_date, 2.5)");
        ProductListPerCustomer changed = new ProductListPerCustomer(id);
        Main.getBean(IPDProductListPerCustomer.class).loadInfo(changed);
        // Moving the start five days on leaves the price that starts today outside the active
        // period.
        changed.setDateActive(ABSUtil.getDatePlusDays(TODAY, 5));
        try {
            service.updateProductListPerCustomer(changed, false, false, false);
            fail("prices outside the lifespan accepted");
        } catch (ServerArchipelException e) {
            // The message carries the count of prices outside the period, here 1.
            assertEquals("There are 1 rent or wash prices outside the active period of the product", e.getMessage());
        }

        // with a new residual value scheme (company VEN) the rent end dates of the customer's items are recalculated
        TestSupport.execute("insert into SETTING (SETTING_ID, CODE, SETTINGVALUE) values (7901, 'COMPANYSHORTNAME', 'VEN')",
                "insert into RESIDUALVALUESCHEME (RESIDUALVALUESCHEME_ID, NOOFWEEKS) values (8, 2)",
                "insert into UNIQUEITEM (UNIQUEITEM_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, CUSTOMER_ID, RENTSTARTDATE) values (1, 20, 30, 40, 1, current_date)");
        // Scheme 8 has NOOFWEEKS 2, and the unique item of product 20 in size 30 for customer 1
        // starts renting today.
        ResidualValueScheme scheme = new ResidualValueScheme();
        scheme.setID(8);
        changed.setResidualValueScheme(scheme);
        changed.setDateActive(TODAY);
        changed.setDateInactive(ABSUtil.getDatePlusDays(TODAY, 30));
        // With the first flag true, the delivery line's end follows the new inactive date, today
        // plus 30. The item's rent end becomes its rent start plus 2 weeks, which is today plus
        // 14.
        service.updateProductListPerCustomer(changed, true, false, false);
        assertEquals(1, count("STANDARDDELIVERYLINE where DATEINACTIVE = current_date + 30"));
        assertEquals(1, count("UNIQUEITEM where RENTENDDATE = current_date + 14"));

        // the same scheme (only the custom code changes) keeps a hand-set rent end
        TestSupport.execute("update UNIQUEITEM set RENTENDDATE = current_date + 99");
        // Reloading picks up the stored state with scheme 8 already set, so only the custom code
        // differs on the next update.
        Main.getBean(IPDProductListPerCustomer.class).loadInfo(changed);
        changed.setCustomCode("X1");
        service.updateProductListPerCustomer(changed, true, false, false);
        // Because the scheme is unchanged, the hand-set rent end of today plus 99 is left as it
        // is.
        assertEquals(1, count("UNIQUEITEM where RENTENDDATE = current_date + 99"));
    }

    @Test
    public void aSizeStarGivesTheProductSizesThatTheDistributionPointHas() throws Exception {
        // Size 31 has code '*', and product 20 is defined in sizes 30 and 32.
        TestSupport.execute("insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (31, '*')",
                "insert into PRODUCTSIZE (PRODUCTSIZE_ID, PRODUCT_ID, SIZEDEFINITION_ID) values (1, 20, 30)",
                "insert into PRODUCTSIZE (PRODUCTSIZE_ID, PRODUCT_ID, SIZEDEFINITION_ID) values (2, 20, 32)");
        // The customer list uses size '*', while the only delivery line, at point 11, is in size
        // 30.
        service.addProductListPerCustomerAndSDL(plpc(20, 31), list(sdl(0, 11, 20, 30, TODAY, 5)), null, -1, false, false);

        ArrayList<?> sizes = service.getAllProductContractSizes(1, 20, true, 11, false, -1, ABSUtil.fromDateToLong(TODAY), null);
        // Limited to point 11, '*' expands to the one size that point has a line for: M.
        assertEquals(1, sizes.size());
        assertEquals("M", ((SizeDefinition) sizes.get(0)).getCode());
        // With point -1 the same call returns both sizes of product 20.
        assertEquals(2, service.getAllProductContractSizes(1, 20, true, -1, false, -1, ABSUtil.fromDateToLong(TODAY), null).size());
    }

    @Test
    public void aProductWithDependentRecordsIsNotDeleted() throws Exception {
        long id = service.addProductListPerCustomerAndSDL(plpc(20, 30), list(sdl(0, 11, 20, 30, TODAY, 5)), null, -1, false, false);
        // Wearer 1, employed at point 11, holds an inventory row with the list's product, size and
        // finishing method.
        TestSupport.execute("insert into WEAREREMPLOYMENT (WEAREREMPLOYMENT_ID, WEARER_ID, DISTRIBUTIONPOINT_ID) values (1, 1, 11)",
                "insert into WEARERINVENTORY (WEARERINVENTORY_ID, WEAREREMPLOYMENT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID) values (1, 1, 20, 30, 40)");
        try {
            service.deleteProductListPerCustomer(id);
            fail("product with a wearer inventory deleted");
        } catch (ServerArchipelException e) {
            // The message counts the blocking inventories, here 1.
            assertEquals("There are 1 wearer inventories of this product", e.getMessage());
        }

        TestSupport.execute("delete from WEARERINVENTORY");
        // With the inventory gone, the delete succeeds and removes both the list and its delivery
        // line.
        service.deleteProductListPerCustomer(id);
        assertEquals(0, count("PRODUCTLISTPERCUSTOMER"));
        assertEquals(0, count("STANDARDDELIVERYLINE"));
    }

    @Test
    public void deletingAResidentialStandardLineMakesOnlyTheCustomersOtherLineStandard() throws Exception {
        long id = service.addProductListPerCustomerAndSDL(plpc(20, 30), null, null, -1, false, false);
        String plpc = "insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, "
                + "DATEACTIVE, DATEINACTIVE, CLIENTFILTERSTANDARDPRODUCTFM) values ";
        // Customer 1 gets residential settings and the list just added becomes standard. Rows 90
        // (customer 1) and 91 (customer 2) share its product and size but use finishing method 41.
        // Row 92 is a standard row of customer 2 with finishing method 40.
        TestSupport.execute("insert into CUSTOMERRESIDENTIALSETTINGS (CUSTOMER_ID, CLIENTFILTERASSIGNPRODUCT) values (1, 2)",
                "update PRODUCTLISTPERCUSTOMER set CLIENTFILTERSTANDARDPRODUCTFM = 1",
                plpc + "(90, 1, 20, 30, 41, current_date, current_date, 0), (91, 2, 20, 30, 41, current_date, current_date, 0), "
                        + "(92, 2, 20, 30, 40, current_date, current_date, 1)");
        // Deleting customer 1's standard row makes only row 90 standard; row 91 belongs to
        // customer 2 and stays 0.
        service.deleteProductListPerCustomer(id);
        assertEquals(Arrays.asList(90L), values("select PRODUCTLISTPERCUSTOMER_ID from PRODUCTLISTPERCUSTOMER where CLIENTFILTERSTANDARDPRODUCTFM = 1 and FINISHINGMETHOD_ID = 41"));
    }

    @Test
    public void garmentDispenserTransactionsNeedADispenserAndTakeTheNewStatus() throws Exception {
        // Customer 1 uses a garment dispenser with interface type 2, and the status with group
        // 'GD' and code '10' is given ID 77 so the assertions can find it.
        TestSupport.execute("update CUSTOMER set USESGARMENTDISPENSER = 'Y' where CUSTOMER_ID = 1",
                "insert into CUSTOMERGARMENTDISPENSER (CUSTOMER_ID, INTERFACETYPE) values (1, 2)",
                "update STATUS set STATUS_ID = 77 where STATUSGROUP = 'GD' and CODE = '10'");
        try {
            // No GARMENTDISPENSER row exists for customer 1 yet, so this call fails.
            service.createGDTransaction(31, new Customer(1), "P21", null, "shirt", TODAY, 21);
            fail("transaction without a garment dispenser");
        } catch (ServerArchipelException e) {
            assertEquals("The customer has no garment dispenser", e.getMessage());
        }

        TestSupport.execute("insert into GARMENTDISPENSER (GARMENTDISPENSER_ID, CUSTOMER_ID, CODE) values (1, 1, 'GD1')");
        // Adding and then deleting a list for product 21 are the calls that write the transactions
        // checked below.
        long id = service.addProductListPerCustomerAndSDL(plpc(21, 30), null, null, -1, false, false);
        service.deleteProductListPerCustomer(id);
        assertEquals(4, count("GDTRANSACTION where STATUS_ID = 77 and GARMENTDISPENSERCODE = 'GD1' and PRODUCTCODE = 'P21'"));
        // The query lists every row, so the failed call above wrote none; each of the four rows
        // has its own type.
        assertEquals(Arrays.asList(30L, 32L, 33L, 34L), values("select GDTRANSACTIONTYPE from GDTRANSACTION order by GDTRANSACTIONTYPE"));
    }

    /**
     * Builds a list for customer 1 with finishing method 40, active from TODAY to ABSUtil's
     * maximum date, with no ID set.
     */
    private static ProductListPerCustomer plpc(long productID, long sizeID) {
        ProductListPerCustomer plpc = new ProductListPerCustomer();
        plpc.setCustomer(new Customer(1));
        plpc.setProduct(new Product(productID));
        plpc.setSizeDefinition(new SizeDefinition(sizeID));
        plpc.setFinishingMethod(new FinishingMethod(40));
        plpc.setDateActive(TODAY);
        plpc.setDateInactive(ABSUtil.getABSMaxDate());
        return plpc;
    }

    /** A line at the distribution point from the date, with the amounts from day 1 on; plpcID 0: set by the service. */
    private static StandardDeliveryLine sdl(long plpcID, long dipID, long productID, long sizeID, Date dateActive, int... amounts) {
        DistributionPoint dip = new DistributionPoint();
        dip.setID(dipID);
        // The ID -1 marks a list that is not yet a stored row; the service matches it to the
        // point's stored list or makes a new one.
        ProductListPerDistributionPoint plpd = new ProductListPerDistributionPoint(-1);
        plpd.setDistributionPoint(dip);
        plpd.setProduct(new Product(productID));
        plpd.setSizeDefinition(new SizeDefinition(sizeID));
        plpd.setFinishingMethod(new FinishingMethod(40));
        StandardDeliveryLine sdl = new StandardDeliveryLine();
        sdl.setProductListPerDistrPoint(plpd);
        sdl.setProductListPerCustomerID(plpcID);
        sdl.setDateActive(dateActive);
        sdl.setDateInactive(ABSUtil.getABSMaxDate());
        // A fresh amount list, which stays empty when no amounts are given.
        sdl.setAllAmounts(new ArrayList<>());
        for (int i = 0; i < amounts.length; i++) {
            AmountPerDay amount = new AmountPerDay();
            // Day numbers start at 1: amounts (5, 6) give day 1 → 5 and day 2 → 6.
            amount.setDayNumber(i + 1);
            amount.setAmount(amounts[i]);
            sdl.getAllAmounts().add(amount);
        }
        return sdl;
    }

    private static ArrayList<StandardDeliveryLine> list(StandardDeliveryLine... lines) {
        // Copies into an ArrayList, the type the service methods take; Arrays.asList alone gives a
        // fixed-size list.
        return new ArrayList<>(Arrays.asList(lines));
    }

    private static long count(String tableAndWhere) throws Exception {
        // The argument is a table name plus any where clause, for example "STANDARDDELIVERYLINE
        // where SEASON = 'W'".
        return value("select count(*) from " + tableAndWhere);
    }

    private static long value(String sql) throws Exception {
        // Returns the first column of the first row; an empty result throws
        // IndexOutOfBoundsException.
        return values(sql).get(0);
    }

    private static ArrayList<Long> values(String sql) throws Exception {
        ArrayList<Long> values = new ArrayList<>();
        // Queries run on Transaction.getConnection(); try-with-resources closes the statement and
        // result set but leaves the connection open.
        try (Statement stmt = Transaction.getConnection().createStatement(); ResultSet rs = stmt.executeQuery(sql)) {
            while (rs.next()) {
                // getLong reads SQL NULL as 0.
                values.add(rs.getLong(1));
            }
        }
        return values;
    }
}

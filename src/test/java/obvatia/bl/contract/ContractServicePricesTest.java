/*
 * Integration tests of ContractService price lookups. setUp seeds the product, sizes, customer
 * product line and customer price lists, and each test adds its own price lines through line().
 * Dates are relative to the current clock on both sides: SQL rows use sysdate plus an offset in
 * days, and the Java side builds matching dates with today(). Price types are passed as numbers;
 * here 1 reads the customer wash price, 2 reads rent lines and 3 reads replacement lines. plpc()
 * rebuilds row 100 in memory, so lookups can start from it without loading it.
 */
package obvatia.bl.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import obvatia.TestSupport;
import obvatia.bl.Main;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GeneralRentPrice;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ResidualValueScheme;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

/**
 * The prices of a customer's product (customer 7, product 10 of product group 5 in size M (1), line 100, its general
 * rent lists R1 at priority 1 and R2 at priority 2, its replacement list E1) and the general prices of contract 50, through ContractService.
 */
public class ContractServicePricesTest {

    /**
     * Milliseconds in one day, which today() uses to shift the current time by whole days.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private ContractService service;

    @Before
    public void setUp() throws Exception {
        TestSupport.openSession();
        service = Main.getBean(ContractService.class);
        TestSupport.execute(
                "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (1, 'M')",
                "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (2, '*')",
                "insert into PRODUCT (PRODUCT_ID, CODE, PRODUCTGROUP_ID) values (10, 'P10', 5)",
                "insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, DATEINACTIVE)"
                        + " values (100, 7, 10, 1, 3, sysdate - 100, date '9999-12-31')",
                "insert into GENERALPRICELIST (GENERALPRICELIST_ID, CODE, PRICETYPE) values (1, 'R1', 2)",
                "insert into GENERALPRICELIST (GENERALPRICELIST_ID, CODE, PRICETYPE) values (2, 'R2', 2)",
                "insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, GENERALPRICELIST_ID, PRIORITY) values (1, 7, 1, 1)",
                "insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, GENERALPRICELIST_ID, PRIORITY) values (2, 7, 2, 2)",
                "insert into GENERALPRICELIST (GENERALPRICELIST_ID, CODE, PRICETYPE) values (4, 'E1', 3)",
                "insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, GENERALPRICELIST_ID, PRIORITY) values (4, 7, 4, 1)");
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.closeSession();
    }

    @Test
    public void activePricesOfACustomersProduct() throws Exception {
        TestSupport.execute(line("GENERALRENTPRICE", 1, 1, -10, 12.5),
                "insert into CUSTOMERWASHPRICE (CUSTOMERWASHPRICE_ID, PRODUCTLISTPERCUSTOMER_ID, STARTDATE, PRICE) values (1, 100, sysdate - 3, 0.8)");

        ProductListPerCustomer plpc = service.getProductListPerCustomerAndActivePrices(7, 10, 1, 3, today(0), false);

        // Rent comes from R1's size M line and wash from the customer's own wash price. No
        // replacement line exists, so type 3 is null.
        assertEquals(12.5, plpc.getCurrentPrice(2).getPrice(), 1e-9);
        assertEquals(0.8, plpc.getCurrentPrice(1).getPrice(), 1e-9);
        assertNull(plpc.getCurrentPrice(3));
    }

    @Test
    public void thePriceActiveOnTheDateWinsOverAnOlderAndAFutureOne() throws Exception {
        TestSupport.execute(line("GENERALRENTPRICE", 1, 1, -10, 10), line("GENERALRENTPRICE", 1, 1, -2, 12), line("GENERALRENTPRICE", 1, 1, 5, 15));

        // The lines start 10 days ago, 2 days ago and in 5 days. Today picks 12 from two days ago,
        // six days ahead picks 15, and 20 days back none has started, so the result is null.
        assertEquals(12, service.findPrice(2, plpc(), today(0)).getPrice(), 1e-9);
        assertEquals(15, service.findPrice(2, plpc(), today(6)).getPrice(), 1e-9);
        assertNull(service.findPrice(2, plpc(), today(-20)));
        GeneralPriceList r1 = new GeneralPriceList();
        r1.setID(1);
        // Over today to 9 days ahead, the list yields the line active at the start (12) and the
        // one that begins inside the range (15). The 10 was replaced before the range begins.
        assertEquals(Arrays.asList(12.0, 15.0), service.getPricesPDHelper().findGeneralPrice(2, r1, plpc(), today(0), today(9), true, true)
                .stream().map(GenericPrice::getPrice).collect(Collectors.toList()));
    }

    @Test
    public void theOwnPriceComesFirstThenTheListsByPriorityAndTheSizeBeforeTheSizeStar() throws Exception {
        TestSupport.execute(line("GENERALRENTPRICE", 2, 2, -10, 20), line("GENERALRENTPRICE", 2, 1, -10, 21));
        // Within R2, the exact size M line (21) wins over the '*' line (20).
        assertEquals(21, service.findPrice(2, plpc(), today(0)).getPrice(), 1e-9);

        TestSupport.execute(line("GENERALRENTPRICE", 1, 2, -10, 18));
        // An R1 line, even for size '*', beats R2's exact-size line because R1 has priority 1 and
        // R2 has priority 2.
        assertEquals(18, service.findPrice(2, plpc(), today(0)).getPrice(), 1e-9);

        TestSupport.execute("insert into CUSTOMERRENTPRICE (CUSTOMERRENTPRICE_ID, PRODUCTLISTPERCUSTOMER_ID, STARTDATE, PRICE) values (1, 100, sysdate - 1, 9)");
        // While active, the customer's own rent price (9) beats every list. Five days back it has
        // not started, so R1's 18 applies.
        assertEquals(9, service.findPrice(2, plpc(), today(0)).getPrice(), 1e-9);
        assertEquals(18, service.findPrice(2, plpc(), today(-5)).getPrice(), 1e-9);
    }

    @Test
    public void discountsAreTakenOffThePrices() throws Exception {
        // D1 is a rent-type discount list at priority 1, and its '*' line holds 50.
        TestSupport.execute(line("GENERALRENTPRICE", 1, 1, -10, 20), line("GENERALREPLACEMENTPRICE", 4, 1, -10, 30),
                "insert into GENERALPRICELIST (GENERALPRICELIST_ID, CODE, PRICETYPE, DISCOUNT) values (3, 'D1', 2, 'Y')",
                "insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, GENERALPRICELIST_ID, PRIORITY) values (3, 7, 3, 1)",
                line("GENERALRENTPRICE", 3, 2, -10, 50));

        // Rent comes out as 10: R1's 20 less D1's 50 percent. Replacement stays at E1's 30 because
        // D1 is rent-only, and findPrice ignores discounts, so it still gives 20.
        Hashtable<Integer, GenericPrice> prices = service.getAllProductListPerCustomerPrices(plpc());

        assertEquals(10, prices.get(2).getPrice(), 1e-9);
        assertEquals(30, prices.get(3).getPrice(), 1e-9);
        assertEquals(20, service.findPrice(2, plpc(), today(0)).getPrice(), 1e-9);

        // The customer's rent discount of 10 takes the place of D1's 50, so rent is 20 less 10
        // percent, which is 18. findDiscount returns that 10 itself as the price value.
        TestSupport.execute("insert into CUSTOMERRENTDISCOUNT (CUSTOMERRENTDISCOUNT_ID, PRODUCTLISTPERCUSTOMER_ID, STARTDATE, DISCOUNT) values (1, 100, sysdate - 1, 10)");
        assertEquals(18, service.getAllProductListPerCustomerPrices(plpc()).get(2).getPrice(), 1e-9);
        assertEquals(10, service.getPricesPDHelper().findDiscount(2, plpc(), today(0)).getPrice(), 1e-9);
    }

    @Test
    public void theReplacementPriceFollowsTheResidualValueScheme() throws Exception {
        TestSupport.execute(line("GENERALREPLACEMENTPRICE", 4, 1, -10, 30));
        ProductListPerCustomer plpc = plpc();
        // The scheme's replacement price type picks the source: 1 reads E1's general replacement
        // price (30), 2 the item's first-use price (25) and 3 its last-use price (27). Type 3 is
        // tested through the overload that takes both prices directly.
        ResidualValueScheme scheme = new ResidualValueScheme();
        plpc.setResidualValueScheme(scheme);
        UniqueItemFixedInfo item = new UniqueItemFixedInfo();
        item.setHistReplacementPriceFirstUse(25);
        item.setHistReplacementPriceLastUse(27);

        scheme.setReplacementPriceType(1);
        assertEquals(30, service.calculateActualReplacementPrice(plpc, item), 1e-9);
        scheme.setReplacementPriceType(2);
        assertEquals(25, service.calculateActualReplacementPrice(plpc, item), 1e-9);
        scheme.setReplacementPriceType(3);
        assertEquals(27, service.calculateActualReplacementPrice(plpc, 25, 27), 1e-9);
        // With no unique item the result is 0.
        assertEquals(0, service.calculateActualReplacementPrice(plpc, null), 1e-9);
    }

    @Test
    public void generalContractPricesAreSavedAndReadBack() throws Exception {
        // Contract 50 gets C50 at priority 4 and the discount list C50D at priority 1, both rent
        // type. C50 also has a size M line of 99 that started 30 days ago.
        TestSupport.execute("insert into GENERALPRICELIST (GENERALPRICELIST_ID, CODE, PRICETYPE) values (3, 'C50', 2)",
                "insert into GENERALPRICELIST (GENERALPRICELIST_ID, CODE, PRICETYPE, DISCOUNT) values (5, 'C50D', 2, 'Y')",
                "insert into CONTRACTPRICELIST (CONTRACTPRICELIST_ID, CONTRACT_ID, GENERALPRICELIST_ID, PRICETYPE, PRIORITY) values (2, 50, 5, 2, 1)",
                "insert into CONTRACTPRICELIST (CONTRACTPRICELIST_ID, CONTRACT_ID, GENERALPRICELIST_ID, PRICETYPE, PRIORITY) values (1, 50, 3, 2, 4)",
                line("GENERALRENTPRICE", 3, 1, -30, 99));
        Contract contract = new Contract(50);
        contract.setUseProdSizeSurchargePricing(true);

        // Saving two rent lines for price type 2 returns the contract's non-discount rent list,
        // C50 at priority 4. getContractPriceLists then names only C50.
        ContractPriceList cpl = service.saveAllGeneralContractPrices(2, contract, new ArrayList<>(Arrays.asList(rentPrice(1, -10, 11), rentPrice(2, -10, 13))));

        assertEquals(4, cpl.getPriority());
        ArrayList<GeneralPriceList> lists = service.getContractPriceLists(new SelectionCriteria(), 50);
        assertEquals(Arrays.asList("C50"), lists.stream().map(GeneralPriceList::getCode).collect(Collectors.toList()));
        // Today the saved size M 11 from 10 days ago is newer than the 99 from 30 days ago. Over
        // the last 20 days, two lines are found.
        assertEquals(11, service.getPricesPDHelper().findGeneralPrice(2, lists.get(0), plpc(), today(0), true, false).getPrice(), 1e-9);
        assertEquals(2, service.getPricesPDHelper().findGeneralPrice(2, lists.get(0), plpc(), today(-20), today(0), false, false).size());

        // A list of price type 9 on contract 50 holds two size-2 lines: one started 10 days ago
        // (4) and one starting in 10 days (5).
        TestSupport.execute("insert into GENERALPRICELIST (GENERALPRICELIST_ID, CODE, PRICETYPE) values (6, 'I50', 9)",
                "insert into CONTRACTPRICELIST (CONTRACTPRICELIST_ID, CONTRACT_ID, GENERALPRICELIST_ID, PRICETYPE, PRIORITY) values (3, 50, 6, 9, 1)",
                line("GENERALPRICE", 6, 2, -10, 4), line("GENERALPRICE", 6, 2, 10, 5));
        // The insurance lookup returns only the price active now, 4, while the image-care lookup
        // returns both lines of that list.
        assertEquals(4, service.findGenericInsurancePriceForContractProduct(plpc(), 50).getPrice(), 1e-9);
        assertEquals(2, service.getAllGeneralImageCarePricesForContractProduct(plpc(), 50).size());
        try {
            // Contract 50 has no list of price type 4, so the save throws ServerArchipelException.
            service.saveAllGeneralContractPrices(4, contract, new ArrayList<>());
            fail("saved without a sales price list");
        } catch (ServerArchipelException expected) {
        }
    }

    @Test
    public void specialSizePricesCarryTheSurchargeOfTheProductGroup() throws Exception {
        // Size billing group 2 adds a 20 percent surcharge for product group 5, the group of
        // product 10.
        TestSupport.execute("insert into SIZEBILLINGGROUP (SIZEBILLINGGROUP_ID, CODE) values (2, 'XL')",
                "insert into SIZEBILLGROUPPERPRODGROUP (SIZEBILLGROUPPERPRODGROUP_ID, PRODUCTGROUP_ID, SIZEBILLINGGROUP_ID, SURCHARGEPERCENTAGE) values (1, 5, 2, 20)");
        TestSupport.execute(line("GENERALRENTPRICE", 1, 2, -10, 10));
        GeneralRentPrice star = rentPrice(2, -10, 10);
        star.getSizeDefinition().setCode("*");

        // A '*' price of 10 becomes a special-size price of 12 (10 plus 20 percent). For size code
        // M, nothing is built.
        assertEquals(12, service.buildSpecialGeneralRentPrices(10, "*", star).get(0).getPrice(), 1e-9);
        assertEquals(0, service.buildSpecialGeneralRentPrices(10, "M", star).size());
        // createSpecialGeneralRentPrices stores that 12 as a line of size billing group 2.
        service.createSpecialGeneralRentPrices(star);
        assertEquals(12, ((Number) value("select PRICE from GENERALRENTPRICE where SIZEBILLINGGROUP_ID = 2")).doubleValue(), 1e-9);
        // the special-size price is no price of the size when the licence does not hold CHARGESPECIALSIZE
        assertEquals(10, service.findPrice(2, plpc(), today(0)).getPrice(), 1e-9);
        assertFalse(service.getPricesPDHelper().hasChargeSpecialSize());
        // While hasChargeSpecialSize is false, customer 7 is charged special rent only after the
        // inserts below link it to a current contract with USEPRODSIZESURCHARGEPRICING set.
        assertFalse(service.getPricesPDHelper().shouldChargeSpecialRentPrice(7));
        TestSupport.execute("insert into CONTRACT (CONTRACT_ID, CODE, CATEGORY, STARTDATE, ENDDATE, TERMINATIONDATE, USEPRODSIZESURCHARGEPRICING)"
                        + " values (50, 'C50', 1, sysdate - 1, sysdate + 1, sysdate + 1, 'Y')",
                "insert into CONTRACTCUSTOMER (CONTRACTCUSTOMER_ID, CONTRACT_ID, CUSTOMER_ID, STARTDATE, ENDDATE) values (60, 50, 7, sysdate - 1, sysdate + 1)");
        assertTrue(service.getPricesPDHelper().shouldChargeSpecialRentPrice(7));
        // The '*' line reaches createSpecialSizePrices through its rent-type list and that list's
        // contract, which has surcharge pricing on. Afterwards GENERALRENTPRICE holds two rows in
        // all.
        GeneralPriceList priceList = star.getGeneralPriceList();
        priceList.setPriceType(2);
        priceList.setPriceLines(new ArrayList<>(Arrays.asList(star)));
        priceList.setContractPriceList(new ContractPriceList());
        priceList.getContractPriceList().setContract(new Contract(50));
        priceList.getContractPriceList().getContract().setUseProdSizeSurchargePricing(true);
        service.createSpecialSizePrices(priceList);
        assertEquals(2L, ((Number) value("select count(*) from GENERALRENTPRICE")).longValue());
    }

    @Test
    public void priorityOfAContractPriceListAndItsRemovalFromTheCustomer() throws Exception {
        // Customer 7 already holds rent lists at priorities 1 and 2, so the first free rent
        // priority is 3.
        ContractPriceList cpl = new ContractPriceList();
        cpl.setContract(new Contract(50));
        cpl.setPriceType((short) 2);
        cpl.setPriority((short) 1);
        ContractCustomer contractCustomer = new ContractCustomer(60);
        contractCustomer.setCustomer(new Customer(7));
        assertEquals(3, service.getAvailablePriorityForCustomerAndPriceType(contractCustomer, cpl));

        // Primary contract 40 holds a rent list at priority 1. With the requested priority raised
        // to 5, the minimum for this customer is 2, and 5 comes back as available.
        TestSupport.execute("insert into CONTRACTPRICELIST (CONTRACTPRICELIST_ID, CONTRACT_ID, GENERALPRICELIST_ID, PRICETYPE, PRIORITY) values (1, 40, 1, 2, 1)",
                "insert into CONTRACTCUSTOMER (CONTRACTCUSTOMER_ID, CONTRACT_ID, CUSTOMER_ID, STARTDATE, ENDDATE) values (60, 50, 7, sysdate, sysdate)");
        cpl.getContract().setPrimaryContractID(40);
        cpl.setPriority((short) 5);
        assertEquals(2, Main.getBean(ProcessAddCustomerToContract.class).getMinValue(cpl, contractCustomer));
        assertEquals(5, service.getAvailablePriorityForCustomerAndPriceType(contractCustomer, cpl));

        GeneralPriceList r1 = new GeneralPriceList();
        r1.setID(1);
        // Removing R1 from customer 7 leaves two of the three price list links and deletes
        // contract customer row 60.
        service.removeContractCustomerAndPriceListsPerCustomer(Arrays.asList(r1), 7, 60);
        assertEquals(2L, ((Number) value("select count(*) from PRICELISTPERCUSTOMER")).longValue());
        assertEquals(0L, ((Number) value("select count(*) from CONTRACTCUSTOMER")).longValue());
    }

    @Test
    public void descriptionsOfKnownAndUnknownCodes() {
        // Codes with an entry in the Contract_Res bundle return its text, and codes without one
        // return no text.
        ABSResourceBundle res = ABSResourceBundle.getBundle("Contract_Res");
        assertEquals("Every 4 weeks", service.getInvoiceFrequencyDesc(res, 40));
        assertEquals("", service.getInvoiceFrequencyDesc(res, 20));
        assertEquals("Lease", service.getTypeOfRentDesc(res, 6));
        assertEquals("", service.getTypeOfRentDesc(res, 9));
        assertEquals("Split price", service.getPriceTypeWashDesc(res, 4));
        assertEquals("", service.getPriceTypeWashDesc(res, 3));
    }

    /**
     * Each call builds a fresh object, so a test can change it, as the residual value test does,
     * without affecting later calls.
     */
    private static ProductListPerCustomer plpc() {
        ProductListPerCustomer plpc = new ProductListPerCustomer(100);
        plpc.setCustomerID(7);
        plpc.setProduct(new Product(10));
        plpc.setSizeDefinition(new SizeDefinition(1));
        plpc.setFinishingMethod(new FinishingMethod(3));
        return plpc;
    }

    /**
     * Builds a rent line for product 10 in the given size, starting the given number of days from
     * now. Each call attaches its own GeneralPriceList with ID 1, which the special-size test
     * later fills in and reuses.
     */
    private static GeneralRentPrice rentPrice(long sizeID, int days, double value) {
        GeneralRentPrice price = new GeneralRentPrice();
        price.setProduct(new Product(10));
        price.setSizeDefinition(new SizeDefinition(sizeID));
        price.setStartDate(today(days));
        price.setPrice(value);
        GeneralPriceList priceList = new GeneralPriceList();
        priceList.setID(1);
        price.setGeneralPriceList(priceList);
        return price;
    }

    /**
     * The row ID comes from the sequence named after the table with _SEQ, and the day offset is
     * put in parentheses so that a negative offset still gives valid SQL. The product is always
     * 10.
     */
    private static String line(String table, long listID, long sizeID, int days, double price) {
        return "insert into " + table + " (" + table + "_ID, GENERALPRICELIST_ID, PRODUCT_ID, SIZEDEFINITION_ID, STARTDATE, PRICE)"
                + " values (" + table + "_SEQ.nextval, " + listID + ", 10, " + sizeID + ", sysdate + (" + days + "), " + price + ")";
    }

    /**
     * DAY is a long, so days * DAY is computed in long arithmetic and large offsets cannot
     * overflow int.
     */
    private static Date today(int days) {
        return new Date(System.currentTimeMillis() + days * DAY);
    }

    /**
     * Returns the first column of the first row through the connection from
     * Transaction.getConnection(). try-with-resources closes the statement and result set on exit.
     */
    private static Object value(String sql) throws Exception {
        try (java.sql.Statement stmt = obvatia.dal.Transaction.getConnection().createStatement(); java.sql.ResultSet rs = stmt.executeQuery(sql)) {
            rs.next();
            return rs.getObject(1);
        }
    }
}

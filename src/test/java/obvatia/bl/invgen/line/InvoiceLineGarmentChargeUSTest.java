/*
 * Drives the US route-control invoice generator against a seeded database for one customer and
 * checks what it writes. setUp seeds the master data, route, prices, wearers and garments. Each
 * test may adjust rows, then calls invoice() to run the generator for the one route stop. It reads
 * the result back through lines(), which flattens every invoice line into a string, and through
 * direct queries on the garment flags the run updates.
 */
package obvatia.bl.invgen.line;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;

import obvatia.TestSupport;
import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.invgen.InvoiceParametersForCustomerDTO;
import obvatia.bl.invgen.cust.CustomerInvoiceGeneratorRouteControlUS;
import obvatia.bl.session.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class InvoiceLineGarmentChargeUSTest {

    /**
     * Opened per test in setUp and closed in tearDown; invoice() takes the invoice business unit
     * from it.
     */
    private Session session;

    /**
     * Customer 1, renting per wearer (6), visited on Fridays; shirts rented at 2, replaced at 25. Wearer W1: a shirt in
     * circulation, one lost, one charged as lost and back (a credit); wearer W2: a shirt replaced by an inventory not delivered yet.
     */
    @Before
    public void setUp() throws Exception {
        session = TestSupport.openSession();
        // Key links in the seed: wearer inventory 1 belongs to W1 and carries unique items 1 to 3,
        // with item 2 flagged out of circulation and item 3 flagged loss-charged. Inventory 2
        // belongs to W2, carries item 4 and still has its replacement to be charged; inventory 3
        // is the one that replaces it. The route stop and the customer's delivery scheme share the
        // same day number.
        TestSupport.execute("insert into LANGUAGE (LANGUAGE_ID, CODE) values (1, 'EN')",
                "insert into PLANT (PLANT_ID, CODE, LANGUAGE_ID) values (1, 'P1', 1)",
                "insert into CURRENCY (CURRENCY_ID, CODE, INVOICEAMOUNTDECIMALS) values (1, 'USD', 2)",
                "insert into PRODUCT (PRODUCT_ID, CODE) values (1, 'SHIRT')",
                "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (1, 'M')",
                "insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE) values (1, 'IRON')",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, CURRENCY_ID, GARMENTRENTSPECIFICATION) values (1, 101, 'Garage', 1, 6)",
                "insert into STOP (STOP_ID, STOPNUMBER, CUSTOMER_ID) values (1, 1, 1)",
                "insert into ROUTE (ROUTE_ID, PLANT_ID, ROUTENUMBER) values (1, 1, 1)",
                "insert into ROUTESTOP (ROUTESTOP_ID, ROUTE_ID, STOP_ID, DAYNUMBER) values (1, 1, 1, 5)",
                "insert into ROUTECONTROL (ROUTECONTROL_ID, ROUTE_ID, DRIVINGDATE) values (1, 1, DATE '2026-12-11')",
                "insert into CUSTOMERDELIVERYSCHEME (CUSTOMERDELIVERYSCHEME_ID, CUSTOMER_ID, TYPEOFMERCHANDISE, DAYNUMBER) values (1, 1, 2, 5)",
                "insert into RESIDUALVALUESCHEME (RESIDUALVALUESCHEME_ID, NOOFWEEKS) values (1, 52)",
                "insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, DATEINACTIVE,"
                        + " CUSTOMCODE, RESIDUALVALUESCHEME_ID) values (1, 1, 1, 1, 1, DATE '2026-01-01', DATE '2099-12-31', 'SH', 1)",
                "insert into CUSTOMERRENTPRICE (CUSTOMERRENTPRICE_ID, PRODUCTLISTPERCUSTOMER_ID, STARTDATE, PRICE) values (1, 1, DATE '2026-01-01', 2)",
                "insert into GENERALPRICELIST (GENERALPRICELIST_ID, CODE, PRICETYPE) values (1, 'R', 3)",
                "insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, GENERALPRICELIST_ID, PRIORITY) values (1, 1, 1, 1)",
                "insert into GENERALREPLACEMENTPRICE (GENERALREPLACEMENTPRICE_ID, GENERALPRICELIST_ID, PRODUCT_ID, SIZEDEFINITION_ID, STARTDATE, PRICE) values (1, 1, 1, 1, DATE '2026-01-01', 25)",
                "insert into WEARER (WEARER_ID, CUSTOMER_ID, WEARERNUMBER) values (1, 1, 'W1')",
                "insert into WEARER (WEARER_ID, CUSTOMER_ID, WEARERNUMBER) values (2, 1, 'W2')",
                "insert into WEAREREMPLOYMENT (WEAREREMPLOYMENT_ID, WEARER_ID, SEQUENCENUMBER) values (1, 1, 1)",
                "insert into WEAREREMPLOYMENT (WEAREREMPLOYMENT_ID, WEARER_ID, SEQUENCENUMBER) values (2, 2, 1)",
                "insert into WEARERINVENTORY (WEARERINVENTORY_ID, WEAREREMPLOYMENT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID) values (1, 1, 1, 1, 1)",
                "insert into WEARERINVENTORY (WEARERINVENTORY_ID, WEAREREMPLOYMENT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, REPLSTILLTOBECHARGED) values (2, 2, 1, 1, 1, 'Y')",
                "insert into WEARERINVENTORY (WEARERINVENTORY_ID, WEAREREMPLOYMENT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, REPLACEDWEARERINVENTORY_ID) values (3, 2, 1, 1, 1, 2)",
                "insert into UNIQUEITEM (UNIQUEITEM_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, WEARERINVENTORY_ID) values (1, 1, 1, 1, 1)",
                "insert into UNIQUEITEM (UNIQUEITEM_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, WEARERINVENTORY_ID, INCIRCULATION) values (2, 1, 1, 1, 1, 'N')",
                "insert into UNIQUEITEM (UNIQUEITEM_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, WEARERINVENTORY_ID, LOSSCHARGED) values (3, 1, 1, 1, 1, 'Y')",
                "insert into UNIQUEITEM (UNIQUEITEM_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, WEARERINVENTORY_ID) values (4, 1, 1, 1, 2)");
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.closeSession();
    }

    /**
     * Runs the generator for a single route stop and returns the headers it reports. The invoice
     * date equals the route control's driving date, and the stop's ID, stop ID and route ID all
     * match the seeded ROUTESTOP, STOP and ROUTE rows, so the generator reaches that route control
     * and the customer behind the stop. The callback is built over a fresh list, and its messages
     * are not asserted.
     */
    private ArrayList<InvoiceHeader> invoice() throws Exception {
        InvoiceParametersForCustomerDTO parameters = new InvoiceParametersForCustomerDTO();
        parameters.setInvoiceDate(Date.valueOf("2026-12-11"));
        parameters.setInvoiceBU(session.getCurrentBusinessUnit());
        RouteStop routeStop = new RouteStop();
        routeStop.setID(1);
        routeStop.setStopID(1);
        routeStop.setStopNumber(1);
        routeStop.setRoute(new Route(1));
        return Main.getBean(CustomerInvoiceGeneratorRouteControlUS.class).generateInvoices(Arrays.asList(routeStop), parameters, TestSupport.callback(new ArrayList<>()));
    }

    /**
     * Reads every invoice line as "invoice type: line type description billed qty price amount",
     * ordered by header ID and then line number, so the expected lists depend on the order in
     * which headers and lines are created.
     */
    private static java.util.List<String> lines() throws Exception {
        return TestSupport.rows("select H.INVOICETYPE || ': ' || L.INVOICELINETYPE || ' ' || L.DESCRIPTION || ' ' || L.BILLEDQTY || ' ' || L.PRICE || ' ' || L.AMOUNT"
                + " from INVOICELINE L join INVOICEHEADER H on H.INVOICEHEADER_ID = L.INVOICEHEADER_ID order by H.INVOICEHEADER_ID, L.LINENUMBER");
    }

    /** W2's replacement and W1's lost shirt at 25, the rent of each wearer's shirts in circulation, then the credit invoice of W1's returned shirt. */
    @Test
    public void replacedLostRentedAndCreditedGarmentsAreInvoiced() throws Exception {
        // One header is returned, even though the lines below come from headers of two invoice
        // types.
        assertEquals(1, invoice().size());

        // The rent lines follow the garment counts: W1 has 2.0 at 2.0 = 4.0, matching items 1 and
        // 3 with the out-of-circulation item 2 left out, and W2 has 1.0 at 2.0 = 2.0 from item 4.
        // Item 3, charged as lost before, is credited as -1.0 at 25.0 = -25.0 on a header of type
        // 4.
        assertEquals(Arrays.asList("1: 50 Replacement W2 1.0 25.0 25.0", "1: 53 Loss charge W1 1.0 25.0 25.0", "1: 1 W1 2.0 2.0 4.0", "1: 1 W2 1.0 2.0 2.0",
                "4: 53 Loss charge W1 -1.0 25.0 -25.0"), lines());
        // After the run, item 2 is marked loss-charged and item 3 no longer is, which is the state
        // the second test starts from.
        assertEquals(Arrays.asList("1 N", "2 Y", "3 N", "4 N"), TestSupport.rows("select UNIQUEITEM_ID || ' ' || LOSSCHARGED from UNIQUEITEM order by 1"));
        // The replacement flag is cleared on the replaced inventory once its charge has been
        // billed.
        assertEquals(Arrays.asList("N"), TestSupport.rows("select REPLSTILLTOBECHARGED from WEARERINVENTORY where WEARERINVENTORY_ID = 2"));
    }

    /** A garment charged as lost before is not charged again; without credits no credit invoice is made. */
    @Test
    public void aChargedLostGarmentIsNotChargedAgainAndNoCreditsMakeNoCreditInvoice() throws Exception {
        // Flips the flags from setUp: item 2 counts as already charged and item 3 as never
        // charged, so neither a loss line nor a credit is expected.
        TestSupport.execute("update UNIQUEITEM set LOSSCHARGED = 'Y' where UNIQUEITEM_ID = 2", "update UNIQUEITEM set LOSSCHARGED = 'N' where UNIQUEITEM_ID = 3");

        invoice();

        // Only three lines remain, all on type-1 headers; W1's rent stays at 2.0 whatever the
        // LOSSCHARGED flags say.
        assertEquals(Arrays.asList("1: 50 Replacement W2 1.0 25.0 25.0", "1: 1 W1 2.0 2.0 4.0", "1: 1 W2 1.0 2.0 2.0"), lines());
    }

    /** Charging loss on the stay: of two lost shirts only the one whose stay ended is charged, and only it is marked charged. */
    @Test
    public void basedOnStayOnlyTheChargedLostGarmentIsMarked() throws Exception {
        // Turns on charging loss by stay and adds item 5 to W1's inventory, out of circulation and
        // with a rent end date before the invoice date; item 2 has no rent end date.
        TestSupport.execute("update SETTING set SETTINGVALUE = '1' where CODE = 'CHARGELOSSUSINGSTAY'",
                "insert into UNIQUEITEM (UNIQUEITEM_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, WEARERINVENTORY_ID, INCIRCULATION, RENTENDDATE)"
                        + " values (5, 1, 1, 1, 1, 'N', DATE '2026-12-01')");

        invoice();

        // A single loss charge at 25.0 is still expected for W1.
        assertTrue(lines().contains("1: 53 Loss charge W1 1.0 25.0 25.0"));
        // Only item 5 is marked; item 2, lost but with no ended stay, keeps N.
        assertEquals(Arrays.asList("2 N", "5 Y"), TestSupport.rows("select UNIQUEITEM_ID || ' ' || LOSSCHARGED from UNIQUEITEM where UNIQUEITEM_ID in (2, 5) order by 1"));
    }
}

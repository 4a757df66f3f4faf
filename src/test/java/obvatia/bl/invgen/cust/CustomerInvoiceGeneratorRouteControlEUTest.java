/*
 * Exercises the EU route-control invoice generator against data seeded for each test. setUp
 * inserts one route driven on 2026-12-11 with two stops: one customer is billed on packing notes
 * and a weighing ticket, the other on a sales order. Each test changes one fact and then invoices.
 * The invoice helper turns route stop IDs into RouteStop objects and sets the invoice parameters
 * for the session's business unit. It then calls the generator bean with a callback whose messages
 * are collected in a list. Assertions read the headers, lines and document links back with SQL.
 */
package obvatia.bl.invgen.cust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import obvatia.TestSupport;
import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.invgen.InvoiceParametersForCustomerDTO;
import obvatia.bl.session.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Route 1 runs on Friday 2026-12-11 (route control 1); stop 1 is customer 1's, stop 2 customer 2's. */
public class CustomerInvoiceGeneratorRouteControlEUTest {

    /**
     * Opened anew in setUp for every test; the helper takes the invoice business unit from it, so
     * it must be set before invoice is called.
     */
    private Session session;

    @Before
    public void setUp() throws Exception {
        // The session is opened before any insert, and the reference data goes in before the rows
        // below, which use ID 1 for currency, product, size, finishing method, business unit and
        // weighing category without inserting them here.
        session = TestSupport.openSession();
        TestSupport.invoiceReferenceData();
        // Both route stops and both delivery schemes carry day number 5, matching the Friday
        // invoice date 2026-12-11. The packing notes name route control 1 and the work order names
        // route 1, which ties every document to this run of the route.
        TestSupport.execute("insert into ROUTE (ROUTE_ID, PLANT_ID, ROUTENUMBER) values (1, 1, 1)",
                "insert into ROUTECONTROL (ROUTECONTROL_ID, ROUTE_ID, DRIVINGDATE) values (1, 1, DATE '2026-12-11')",
                // customer 1: sheets delivered on two notes at 0.50, a clean ticket of 10 kg at 0.80
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, CURRENCY_ID) values (1, 101, 'Hotel', 1)",
                "insert into STOP (STOP_ID, STOPNUMBER, CUSTOMER_ID) values (1, 1, 1)",
                "insert into ROUTESTOP (ROUTESTOP_ID, ROUTE_ID, STOP_ID, DAYNUMBER) values (1, 1, 1, 5)",
                "insert into CUSTOMERDELIVERYSCHEME (CUSTOMERDELIVERYSCHEME_ID, CUSTOMER_ID, TYPEOFMERCHANDISE, DAYNUMBER) values (1, 1, 2, 5)",
                "insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, DATEINACTIVE, CUSTOMCODE)"
                        + " values (1, 1, 1, 1, 1, DATE '2026-01-01', DATE '2099-12-31', 'SH')",
                "insert into CUSTOMERWASHPRICE (CUSTOMERWASHPRICE_ID, PRODUCTLISTPERCUSTOMER_ID, STARTDATE, PRICE) values (1, 1, DATE '2026-01-01', 0.5)",
                "insert into PACKINGNOTE (PACKINGNOTE_ID, CUSTOMER_ID, DISTRIBUTIONPOINT_ID, DELIVERYDATE, NOTENUMBER, STATUS_ID, INVOICEBU_ID, PROCESSBU_ID, ROUTECONTROL_ID)"
                        + " values (1, 1, 1, DATE '2026-12-11', 1, 1504, 1, 1, 1)",
                "insert into PACKINGNOTE (PACKINGNOTE_ID, CUSTOMER_ID, DISTRIBUTIONPOINT_ID, DELIVERYDATE, NOTENUMBER, STATUS_ID, INVOICEBU_ID, PROCESSBU_ID, ROUTECONTROL_ID)"
                        + " values (2, 1, 1, DATE '2026-12-11', 2, 1504, 1, 1, 1)",
                "insert into PACKINGNOTELINE (PACKINGNOTELINE_ID, PACKINGNOTE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DELIVEREDAMOUNT) values (1, 1, 1, 1, 1, 40)",
                "insert into PACKINGNOTELINE (PACKINGNOTELINE_ID, PACKINGNOTE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DELIVEREDAMOUNT) values (2, 2, 1, 1, 1, 20)",
                "insert into WEIGHINGCATEGORYPERCUSTOMER (WEIGHINGCATEGORYPERCUSTOMER_ID, CUSTOMER_ID, WEIGHINGCATEGORY_ID, CLEANPRICE) values (1, 1, 1, 0.8)",
                "insert into WEIGHINGTICKET (WEIGHINGTICKET_ID, CUSTOMER_ID, TICKETDATE, SOIL, STATUS_ID, INVOICEBU_ID, PROCESSBU_ID) values (1, 1, DATE '2026-12-11', 'N', 1503, 1, 1)",
                "insert into WEIGHINGTICKETLINE (WEIGHINGTICKETLINE_ID, WEIGHINGTICKET_ID, WEIGHINGCATEGORY_ID, WEIGHT) values (1, 1, 1, 10)",
                // customer 2: a sales order of two lines on the route, 3 sheets at 4.00 and 2 at 5.00 less 10 %
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, CURRENCY_ID) values (2, 102, 'Clinic', 1)",
                "insert into STOP (STOP_ID, STOPNUMBER, CUSTOMER_ID) values (2, 2, 2)",
                "insert into ROUTESTOP (ROUTESTOP_ID, ROUTE_ID, STOP_ID, DAYNUMBER) values (2, 1, 2, 5)",
                "insert into CUSTOMERDELIVERYSCHEME (CUSTOMERDELIVERYSCHEME_ID, CUSTOMER_ID, TYPEOFMERCHANDISE, DAYNUMBER) values (2, 2, 2, 5)",
                "insert into WORKORDER (WORKORDER_ID, WORKORDERNUMBER, CUSTOMER_ID, ORIGIN, BUSINESSUNIT_ID, INVOICEBUSINESSUNIT_ID, ROUTE_ID, COMPLETIONDATE)"
                        + " values (1, 500, 2, 6, 1, 1, 1, DATE '2026-12-10')",
                "insert into WORKORDERLINE (WORKORDERLINE_ID, WORKORDER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, QUANTITYFILLED, SALESPRICE) values (1, 1, 1, 1, 1, 3, 4)",
                "insert into WORKORDERLINE (WORKORDERLINE_ID, WORKORDER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, QUANTITYFILLED, SALESPRICE, DISCOUNT) values (2, 1, 1, 1, 1, 2, 5, 10)",
                "insert into GARMENTSALESHISTORY (GARMENTSALESHISTORY_ID, WORKORDERLINE_ID) values (1, 1)",
                "insert into GARMENTSALESHISTORY (GARMENTSALESHISTORY_ID, WORKORDERLINE_ID) values (2, 2)");
    }

    /**
     * Runs after every test, pass or fail, and closes the session opened in setUp.
     */
    @After
    public void tearDown() throws Exception {
        TestSupport.closeSession();
    }

    /**
     * Builds one RouteStop per given ID, all on route 1, and invoices them on 2026-12-11. The
     * calls list receives whatever the generator passes to the callback, and the skip, inactivity
     * and warning tests search it for their messages.
     */
    private ArrayList<InvoiceHeader> invoice(List<String> calls, long... routeStopIDs) throws Exception {
        InvoiceParametersForCustomerDTO parameters = new InvoiceParametersForCustomerDTO();
        parameters.setInvoiceDate(Date.valueOf("2026-12-11"));
        parameters.setInvoiceBU(session.getCurrentBusinessUnit());
        ArrayList<RouteStop> routeStops = new ArrayList<>();
        for (long id : routeStopIDs) {
            RouteStop routeStop = new RouteStop();
            // The route stop ID doubles as the stop ID because setUp pairs route stop 1 with stop
            // 1 and route stop 2 with stop 2; other IDs name no stop inserted here.
            routeStop.setID(id);
            routeStop.setRoute(new Route(1));
            routeStop.setStopID(id);
            routeStops.add(routeStop);
        }
        return Main.getBean(CustomerInvoiceGeneratorRouteControlEU.class).generateInvoices(routeStops, parameters, TestSupport.callback(calls));
    }

    /** The route's two customers: one invoiced its deliveries and clean ticket, the other its sales order; the documents set invoiced. */
    @Test
    public void routeStopsAreInvoicedWithDeliveryTicketAndSalesLines() throws Exception {
        ArrayList<InvoiceHeader> invoices = invoice(new ArrayList<>(), 1, 2);

        assertEquals(2, invoices.size());
        // Customer 1 has 40 + 20 = 60 sheets at 0.50, giving 30.00, plus 10 kg at 0.80, giving
        // 8.00, for a total of 38.0. Customer 2 has 3 × 4.00 = 12.00 plus 2 × 5.00 = 10.00 less 10
        // %, giving 9.00, for a total of 21.0. The invoices take numbers 1 and 2, and both point
        // at route control 1.
        assertEquals(Arrays.asList("1 1 1502 1 38.0", "2 2 1502 1 21.0"),
                TestSupport.rows("select INVOICENUMBER || ' ' || CUSTOMER_ID || ' ' || STATUS_ID || ' ' || ROUTECONTROL_ID || ' ' || TOTALAMOUNT from INVOICEHEADER order by 1"));
        // Both packing notes merge into one sheet line of 60 under the custom code SH, and the
        // ticket gives a line coded FLAT. Each work order line stays a line of its own with no
        // code, with its discount already taken off the amount.
        assertEquals(Arrays.asList("1 1 2 SH 60.0 30.0", "1 2 4 FLAT 10.0 8.0", "2 1 5 null 3.0 12.0", "2 2 5 null 2.0 9.0"),
                TestSupport.rows("select H.CUSTOMER_ID || ' ' || L.LINENUMBER || ' ' || L.INVOICELINETYPE || ' ' || coalesce(L.CODE, 'null') || ' ' || L.BILLEDQTY || ' ' || L.AMOUNT"
                        + " from INVOICELINE L join INVOICEHEADER H on H.INVOICEHEADER_ID = L.INVOICEHEADER_ID order by 1"));
        // Three documents point at customer 1's invoice (two packing notes and the ticket) and two
        // at customer 2's (its two sales history rows), so every document charged is linked.
        assertEquals(Arrays.asList("1", "1", "1", "2", "2"), TestSupport.rows("select H.CUSTOMER_ID from INVOICEHEADER H join (select INVOICEHEADER_ID from PACKINGNOTE"
                + " union all select INVOICEHEADER_ID from WEIGHINGTICKET union all select INVOICEHEADER_ID from GARMENTSALESHISTORY) D on D.INVOICEHEADER_ID = H.INVOICEHEADER_ID order by 1"));
    }

    /** A customer not delivered on the invoice date's weekday is skipped, and the caller told so. */
    @Test
    public void aCustomerNotVisitedOnTheDateIsSkipped() throws Exception {
        // Day number 4 no longer matches the invoice date's weekday 5, so customer 2 drops out
        // while customer 1 is still invoiced.
        TestSupport.execute("update CUSTOMERDELIVERYSCHEME set DAYNUMBER = 4 where CUSTOMER_ID = 2");
        List<String> calls = new ArrayList<>();

        assertEquals(1, invoice(calls, 1, 2).size());
        assertEquals(Arrays.asList("1"), TestSupport.rows("select CUSTOMER_ID from INVOICEHEADER"));
        // The message names the customer by its number 102, not by its ID 2.
        assertTrue(calls.contains("setMessage \t\tCustomer 102: Customer is not visited on this date"));
    }

    /** A customer inactive from the invoice date is invoiced on that visit, without garment rent, and the caller told so. */
    @Test
    public void aCustomerInactiveFromTheInvoiceDateIsInvoicedWithoutGarmentRent() throws Exception {
        // Becoming inactive on the invoice date itself still leaves this visit invoiced; the
        // callback reports the rent stop with that same date.
        TestSupport.execute("update CUSTOMER set DATEINACTIVE = DATE '2026-12-11' where CUSTOMER_ID = 1");
        List<String> calls = new ArrayList<>();

        assertEquals(1, invoice(calls, 1).size());
        assertTrue(calls.contains("setMessage \t\tGarment rent stopped on 2026-12-11"));
    }

    /** Delivery notes not processed yet are not invoiced; the caller is warned of them. */
    @Test
    public void aCustomerWithNotProcessedDeliveryNotesIsNotInvoiced() throws Exception {
        // With no status on either packing note and the weighing ticket gone, customer 1 has
        // nothing to charge, so no header is made; the warning names note number 1 and its
        // delivery date.
        TestSupport.execute("update PACKINGNOTE set STATUS_ID = null", "delete from WEIGHINGTICKET");
        List<String> calls = new ArrayList<>();

        assertEquals(0, invoice(calls, 1).size());
        assertTrue(calls.contains("setMessage \t\tWARNING delivery note 1 of 2026-12-11 is not processed"));
    }

    /** With internal business units the sales note is invoiced as without. */
    @Test
    public void withInternalBusinessUnitsTheSalesNoteIsInvoiced() throws Exception {
        // Only this setting changes. Route stop 2 alone is invoiced, so every line read back
        // belongs to customer 2 and must equal the sales lines of the first test.
        TestSupport.execute("update SETTING set SETTINGVALUE = '1' where CODE = 'INTERNALBUSINESSUNIT'");

        invoice(new ArrayList<>(), 2);

        assertEquals(Arrays.asList("5 3.0 12.0", "5 2.0 9.0"), TestSupport.rows("select INVOICELINETYPE || ' ' || BILLEDQTY || ' ' || AMOUNT from INVOICELINE order by LINENUMBER"));
    }
}

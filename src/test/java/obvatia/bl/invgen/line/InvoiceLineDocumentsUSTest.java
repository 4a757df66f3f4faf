/*
 * Checks that the US route-control generator turns one customer's documents of the week into
 * invoice lines and links each document it charges. setUp seeds a sale, a credit note, an issue
 * with a prep charge, emblems, a restocking, a repair and a miscellaneous charge, all dated the
 * day before the Friday invoice date. Each test may first change one fact, such as a missing line
 * type, an invoiced document or another route, and then calls the helper. The helper always
 * expects exactly one invoice. Lines are read back through the shared LINES query.
 */
package obvatia.bl.invgen.line;

import static org.junit.Assert.assertEquals;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import obvatia.TestSupport;
import obvatia.bl.Main;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.invgen.InvoiceParametersForCustomerDTO;
import obvatia.bl.invgen.cust.CustomerInvoiceGeneratorRouteControlUS;
import obvatia.bl.session.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Customer 1 at stop 1 of route 1, called on Fridays, with documents of the week to charge on its invoice of Friday 2026-12-11. */
public class InvoiceLineDocumentsUSTest {

    /**
     * Reads each line as number, type, subtype, code, quantity and amount, showing a missing
     * subtype as 0 and a missing code as '-'. The finance-charge test splices a where clause in by
     * replacing the single "order by".
     */
    private static final String LINES = "select LINENUMBER || ' ' || INVOICELINETYPE || ' ' || coalesce(INVOICELINESUBTYPE, 0) || ' ' || coalesce(CODE, '-') || ' ' "
            + " || BILLEDQTY || ' ' || AMOUNT from INVOICELINE order by LINENUMBER";

    private Session session;

    @Before
    public void setUp() throws Exception {
        session = TestSupport.openSession();
        // The column list starts with "(", and substring(1) drops it so the list can follow a
        // table's own ID column. The ") values" that closes it is added in each insert.
        String columns = "(CUSTOMER_ID, BUSINESSUNIT_ID, CHARGEDATE, PRODUCT_ID, SIZEDEFINITION_ID, DESCRIPTION, QUANTITY, PRICE";
        // Work order 1, of origin 6, fills 2 shirts as a sale, and work order 2, of origin 7,
        // takes 1 back as a credit note. Both are on route 1, so the route's invoice picks them
        // up.
        TestSupport.execute("insert into LANGUAGE (LANGUAGE_ID, CODE) values (1, 'EN')",
                "insert into PLANT (PLANT_ID, CODE, LANGUAGE_ID) values (1, 'P1', 1)",
                "insert into CURRENCY (CURRENCY_ID, CODE) values (1, 'USD')",
                "insert into PRODUCT (PRODUCT_ID, CODE) values (1, 'SHIRT')",
                "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (1, 'M')",
                "insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE) values (1, 'HANG')",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, CURRENCY_ID) values (1, 101, 'Garage', 1)",
                "insert into STOP (STOP_ID, STOPNUMBER, CUSTOMER_ID) values (1, 1, 1)",
                "insert into ROUTE (ROUTE_ID, PLANT_ID, ROUTENUMBER) values (1, 1, 1)",
                "insert into ROUTESTOP (ROUTESTOP_ID, ROUTE_ID, STOP_ID, DAYNUMBER) values (1, 1, 1, 5)",
                "insert into ROUTECONTROL (ROUTECONTROL_ID, ROUTE_ID, DRIVINGDATE) values (1, 1, DATE '2026-12-11')",
                "insert into CUSTOMERDELIVERYSCHEME (CUSTOMERDELIVERYSCHEME_ID, CUSTOMER_ID, TYPEOFMERCHANDISE, DAYNUMBER) values (1, 1, 2, 5)",
                // 3 shirts issued at a prep charge of 2.00, 4 emblems at 1.25, a restocking at 10.00, 2 repairs at 3.50, a key fee of 12.00
                "insert into ISSUEHISTORY (ISSUEHISTORY_ID, CUSTOMER_ID, BUSINESSUNIT_ID, CHARGEDATE, PRODUCT_ID, SIZEDEFINITION_ID, QUANTITY, PREPCHARGEPRICE)"
                        + " values (1, 1, 1, DATE '2026-12-10', 1, 1, 3, 2)",
                "insert into EMBLEMHISTORY (EMBLEMHISTORY_ID, " + columns.substring(1) + ") values (1, 1, 1, DATE '2026-12-10', 1, 1, 'Logo', 4, 1.25)",
                "insert into OUTOFCIRCULATIONHISTORY (OUTOFCIRCULATIONHISTORY_ID, CHARGETYPE, " + columns.substring(1) + ") values (1, 2, 1, 1, DATE '2026-12-10', 1, 1, 'Restock', 1, 10)",
                "insert into REPAIRHISTORY (REPAIRHISTORY_ID, " + columns.substring(1) + ") values (1, 1, 1, DATE '2026-12-10', 1, 1, 'Zipper', 2, 3.5)",
                "insert into MISCELLANEOUSCHARGE (MISCELLANEOUSCHARGE_ID, " + columns.substring(1) + ") values (1, 1, 1, DATE '2026-12-10', null, null, 'Key fee', 1, 12)",
                // a sales order of 2 shirts at 4.00 and a credit note of 1 shirt returned at 4.00, on the route
                "insert into WORKORDER (WORKORDER_ID, WORKORDERNUMBER, CUSTOMER_ID, ORIGIN, BUSINESSUNIT_ID, INVOICEBUSINESSUNIT_ID, ROUTE_ID, COMPLETIONDATE)"
                        + " values (1, 500, 1, 6, 1, 1, 1, DATE '2026-12-10')",
                "insert into WORKORDER (WORKORDER_ID, WORKORDERNUMBER, CUSTOMER_ID, ORIGIN, BUSINESSUNIT_ID, INVOICEBUSINESSUNIT_ID, ROUTE_ID, COMPLETIONDATE)"
                        + " values (2, 501, 1, 7, 1, 1, 1, DATE '2026-12-10')",
                "insert into WORKORDERLINE (WORKORDERLINE_ID, WORKORDER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, QUANTITYFILLED, SALESPRICE) values (1, 1, 1, 1, 1, 2, 4)",
                "insert into WORKORDERLINE (WORKORDERLINE_ID, WORKORDER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, QUANTITYRETURNED, SALESPRICE) values (2, 2, 1, 1, 1, 1, 4)",
                "insert into GARMENTSALESHISTORY (GARMENTSALESHISTORY_ID, WORKORDERLINE_ID) values (1, 1)",
                "insert into GARMENTSALESHISTORY (GARMENTSALESHISTORY_ID, WORKORDERLINE_ID) values (2, 2)");
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.closeSession();
    }

    /**
     * Invoices route stop 1 on 2026-12-11 and fails the test unless exactly one invoice comes
     * back.
     */
    private void invoice() throws Exception {
        InvoiceParametersForCustomerDTO parameters = new InvoiceParametersForCustomerDTO();
        parameters.setInvoiceDate(Date.valueOf("2026-12-11"));
        parameters.setInvoiceBU(session.getCurrentBusinessUnit());
        RouteStop routeStop = new RouteStop();
        routeStop.setID(1);
        routeStop.setStopID(1);
        routeStop.setRoute(new Route(1));
        assertEquals(1, Main.getBean(CustomerInvoiceGeneratorRouteControlUS.class).generateInvoices(Arrays.asList(routeStop), parameters,
                TestSupport.callback(new ArrayList<>())).size());
    }

    /** The sales and credit-note, prep charge, emblem, restocking, miscellaneous and repair lines, each with its amount; the documents set invoiced. */
    @Test
    public void theCustomersDocumentsAreInvoicedWithTheirLines() throws Exception {
        invoice();

        // The sale is 2 × 4 = 8.0 (subtype 17) and the credit note is −1 × 4 = −4.0 (subtype 18).
        // Prep charge is 3 × 2 = 6.0 and emblems are 4 × 1.25 = 5.0, both type 12. Restocking is
        // 10.0 (type 40), the miscellaneous charge is 12.0 (type 43) and repairs are 2 × 3.5 = 7.0
        // (type 42).
        assertEquals(Arrays.asList("1 5 17 - 2.0 8.0", "2 5 18 - -1.0 -4.0", "3 12 0 PREP CHARGE 3.0 6.0", "4 12 0 EMBLEM 4.0 5.0", "5 40 0 RESTOCKING 1.0 10.0",
                "6 43 0 MISC 1.0 12.0", "7 42 0 REPAIR 2.0 7.0"), TestSupport.rows(LINES));
        List<String> invoiced = TestSupport.rows("select count(*) from INVOICEHEADER H join (select INVOICEHEADER_ID from ISSUEHISTORY union all select INVOICEHEADER_ID"
                + " from EMBLEMHISTORY union all select INVOICEHEADER_ID from OUTOFCIRCULATIONHISTORY union all select INVOICEHEADER_ID from REPAIRHISTORY union all"
                + " select INVOICEHEADER_ID from MISCELLANEOUSCHARGE union all select INVOICEHEADER_ID from WORKORDER union all select INVOICEHEADER_ID"
                + " from GARMENTSALESHISTORY) D on D.INVOICEHEADER_ID = H.INVOICEHEADER_ID");
        // Nine documents are linked: one each of issue, emblem, out-of-circulation, repair and
        // miscellaneous charge, plus two work orders and two sales history rows.
        assertEquals(Arrays.asList("9"), invoiced);
    }

    /** A line type that is not defined makes no lines of it. */
    @Test
    public void anUndefinedLineTypeMakesNoLines() throws Exception {
        // Removing types 12 and 43 drops the prep charge, emblem and miscellaneous lines. The
        // remaining lines are numbered 1 to 4 with no gaps.
        TestSupport.execute("delete from INVOICELINETYPE where INVOICELINETYPE_ID in (12, 43)");
        invoice();

        assertEquals(Arrays.asList("1 5 17 - 2.0 8.0", "2 5 18 - -1.0 -4.0", "3 40 0 RESTOCKING 1.0 10.0", "4 42 0 REPAIR 2.0 7.0"), TestSupport.rows(LINES));
    }

    /** A document invoiced already is not charged again. */
    @Test
    public void anInvoicedDocumentIsNotChargedAgain() throws Exception {
        // The repair and the credit note's sales history row already point at header 98. Both
        // lines vanish, even though work order 2 itself has no link, so the sales history row
        // decides.
        TestSupport.execute("update REPAIRHISTORY set INVOICEHEADER_ID = 98", "update GARMENTSALESHISTORY set INVOICEHEADER_ID = 98 where GARMENTSALESHISTORY_ID = 2");
        invoice();

        assertEquals(Arrays.asList("1 5 17 - 2.0 8.0", "2 12 0 PREP CHARGE 3.0 6.0", "3 12 0 EMBLEM 4.0 5.0", "4 40 0 RESTOCKING 1.0 10.0", "5 43 0 MISC 1.0 12.0"),
                TestSupport.rows(LINES));
    }

    /** A sale of another route is neither charged nor set invoiced on this route's invoice. */
    @Test
    public void aSaleOfAnotherRouteStaysToInvoice() throws Exception {
        // Work order 2 moves to route 2, so only the sale of route 1 gets linked.
        TestSupport.execute("update WORKORDER set ROUTE_ID = 2 where WORKORDER_ID = 2");
        invoice();

        assertEquals(Arrays.asList("1 Y", "2 N"), TestSupport.rows("select GARMENTSALESHISTORY_ID || ' ' || nvl2(INVOICEHEADER_ID, 'Y', 'N') from GARMENTSALESHISTORY order by 1"));
    }

    /**
     * A stock charge of 5 at 0.40; insurance on 6 shirts in circulation at the customer's replacement price 1.50; 50.00 outstanding
     * past its due date, brought as a cash delay and charged 2 % finance charge. Shirts are taxed 10 %: on every shirt line, the sales and credit too.
     */
    @Test
    public void stockInsuranceCashDelayAndFinanceChargeLines() throws Exception {
        // Insurance price type 3 matches the price list R of price type 3, which supplies the
        // replacement price of 1.5. Object type 2 with ID 1 ties the 10 % tax group to product 1,
        // the shirt. The receivable of 50 fell due on 2026-11-01, before the invoice date.
        TestSupport.execute("update CUSTOMER set GARMENTINSURANCE = 1, INSURANCEPRICETYPE = 3",
                "insert into SQSTOCKCHARGE (SQSTOCKCHARGE_ID, CUSTOMER_ID, BUSINESSUNIT_ID, PRODUCT_ID, SIZEDEFINITION_ID, QUANTITY, PRICE) values (1, 1, 1, 1, 1, 5, 0.4)",
                "insert into SQITEMINCIRCULATION (SQITEMINCIRCULATION_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, SQDATE, QUANTITY)"
                        + " values (1, 1, 1, 1, 1, DATE '2026-12-10', 6)",
                "insert into GENERALPRICELIST (GENERALPRICELIST_ID, CODE, PRICETYPE) values (1, 'R', 3)",
                "insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, GENERALPRICELIST_ID, PRIORITY) values (1, 1, 1, 1)",
                "insert into GENERALREPLACEMENTPRICE (GENERALREPLACEMENTPRICE_ID, GENERALPRICELIST_ID, PRODUCT_ID, SIZEDEFINITION_ID, STARTDATE, PRICE)"
                        + " values (1, 1, 1, 1, DATE '2026-01-01', 1.5)",
                "insert into ARTRANSACTION (ARTRANSACTION_ID, DEBTOR_ID, CUSTOMER_ID, DUEDATE, OUTSTANDINGAMOUNT) values (1, 1, 1, DATE '2026-11-01', 50)",
                "insert into TAXGROUP (TAXGROUP_ID, CODE, PERCENTAGE) values (1, 'TX', 10)",
                "insert into TAXGROUPPEROBJECT (OBJECTTYPE, OBJECT_ID, TAXGROUP_ID) values (2, 1, 1)");
        invoice();

        // Insurance is 6 × 1.5 = 9.0, the stock charge is 5 × 0.4 = 2.0, the finance charge is 2 %
        // of 50 = 1.0, and the cash delay carries the 50.0 itself. These four lines fall among the
        // other lines at numbers 3, 7, 10 and 12.
        assertEquals(Arrays.asList("3 45 0 INSURANCE 6.0 9.0", "7 44 0 STOCK CHARGE 5.0 2.0", "10 47 0 FINANCE CHARGE 1.0 1.0", "12 46 0 CASH DELAY 1.0 50.0"),
                TestSupport.rows(LINES.replace("order by", "where INVOICELINETYPE between 44 and 47 order by")));
        // The stock charge row is linked to the invoice.
        assertEquals(Arrays.asList("1"), TestSupport.rows("select count(*) from SQSTOCKCHARGE where INVOICEHEADER_ID is not null"));
        // A single tax line of 3.7 is 10 % of 37.0 of taxed lines.
        assertEquals(Arrays.asList("TX 3.7"), TestSupport.rows("select CODE || ' ' || AMOUNT from INVOICELINE where INVOICELINETYPE = 35"));
    }
}

/*
 * Checks the US route-control generator on a single customer at stop 1 of route 1, visited on
 * Fridays and invoiced on Friday 2026-12-11. setUp inserts its own reference data, prices, a
 * packing note, a fuel charge and a minimum amount. The helper invoices that one route stop,
 * either as a sample or for real. The tests assert the lines with their type numbers, prices and
 * amounts, the header total and the document links. They also show how an earlier invoice or a
 * sample in the same week changes the outcome. Some tests add rows for inventory billing, a
 * statement fee or a lease before invoicing.
 */
package obvatia.bl.invgen.cust;

import static org.junit.Assert.assertEquals;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;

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

public class CustomerInvoiceGeneratorRouteControlUSTest {

    /**
     * Opened in setUp for every test and read by the helper for the invoice business unit.
     */
    private Session session;

    /** Customer 1 at stop 1 of route 1, called on Fridays: sheets rented, towels washed and sold, a fuel charge, a minimum of 100. */
    @Before
    public void setUp() throws Exception {
        session = TestSupport.openSession();
        // The product list sets the charge for each product. Sheets go by rent price under billing
        // method 1, towels by wash price, and soap through the customer's price list S of price
        // type 4. Only soap, product 3, carries a tax group, at 10 %. Unlike the EU data, the
        // packing note has no status, yet the tests expect it invoiced.
        TestSupport.execute("insert into LANGUAGE (LANGUAGE_ID, CODE) values (1, 'EN')",
                "insert into PLANT (PLANT_ID, CODE, LANGUAGE_ID) values (1, 'P1', 1)",
                "insert into CURRENCY (CURRENCY_ID, CODE) values (1, 'USD')",
                "insert into PRODUCT (PRODUCT_ID, CODE) values (1, 'SHEET')",
                "insert into PRODUCT (PRODUCT_ID, CODE) values (2, 'TOWEL')",
                "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (1, '*')",
                "insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE) values (1, 'FOLD')",
                "insert into PRODUCT (PRODUCT_ID, CODE) values (3, 'SOAP')",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, CURRENCY_ID, PAYMENTMETHOD, MINIMUMINVOICEAMOUNT) values (1, 101, 'Hotel', 1, 1, 100)",
                "insert into STOP (STOP_ID, STOPNUMBER, CUSTOMER_ID) values (1, 1, 1)",
                "insert into ROUTE (ROUTE_ID, PLANT_ID, ROUTENUMBER) values (1, 1, 1)",
                "insert into ROUTESTOP (ROUTESTOP_ID, ROUTE_ID, STOP_ID, DAYNUMBER) values (1, 1, 1, 5)",
                "insert into ROUTECONTROL (ROUTECONTROL_ID, ROUTE_ID, DRIVINGDATE) values (1, 1, DATE '2026-12-11')",
                "insert into CUSTOMERDELIVERYSCHEME (CUSTOMERDELIVERYSCHEME_ID, CUSTOMER_ID, TYPEOFMERCHANDISE, DAYNUMBER) values (1, 1, 2, 5)",
                "insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, DATEINACTIVE, CUSTOMCODE, BILLINGMETHOD)"
                        + " values (1, 1, 1, 1, 1, DATE '2026-01-01', DATE '2099-12-31', 'SH', 1)",
                "insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, DATEINACTIVE, CUSTOMCODE)"
                        + " values (2, 1, 2, 1, 1, DATE '2026-01-01', DATE '2099-12-31', 'TW')",
                "insert into CUSTOMERRENTPRICE (CUSTOMERRENTPRICE_ID, PRODUCTLISTPERCUSTOMER_ID, STARTDATE, PRICE) values (1, 1, DATE '2026-01-01', 1.5)",
                "insert into CUSTOMERWASHPRICE (CUSTOMERWASHPRICE_ID, PRODUCTLISTPERCUSTOMER_ID, STARTDATE, PRICE) values (2, 2, DATE '2026-01-01', 0.5)",
                "insert into GENERALPRICELIST (GENERALPRICELIST_ID, CODE, PRICETYPE) values (1, 'S', 4)",
                "insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, GENERALPRICELIST_ID, PRIORITY) values (1, 1, 1, 1)",
                "insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, DATEINACTIVE, CUSTOMCODE)"
                        + " values (3, 1, 3, 1, 1, DATE '2026-01-01', DATE '2099-12-31', 'SO')",
                "insert into GENERALSALESPRICE (GENERALSALESPRICE_ID, GENERALPRICELIST_ID, PRODUCT_ID, SIZEDEFINITION_ID, STARTDATE, PRICE) values (1, 1, 3, 1, DATE '2026-01-01', 2)",
                "insert into TAXGROUP (TAXGROUP_ID, CODE, PERCENTAGE) values (1, 'TX', 10)",
                "insert into TAXGROUPPEROBJECT (OBJECTTYPE, OBJECT_ID, TAXGROUP_ID) values (2, 3, 1)",
                "insert into PACKINGNOTE (PACKINGNOTE_ID, CUSTOMER_ID, DISTRIBUTIONPOINT_ID, DELIVERYDATE, NOTENUMBER, INVOICEBU_ID, PROCESSBU_ID, ROUTECONTROL_ID, STOP_ID)"
                        + " values (1, 1, 1, DATE '2026-12-11', 1, 1, 1, 1, 1)",
                "insert into PACKINGNOTELINE (PACKINGNOTELINE_ID, PACKINGNOTE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DELIVEREDAMOUNT) values (1, 1, 1, 1, 1, 20)",
                "insert into PACKINGNOTELINE (PACKINGNOTELINE_ID, PACKINGNOTE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DELIVEREDAMOUNT) values (2, 1, 2, 1, 1, 30)",
                "insert into PACKINGNOTELINE (PACKINGNOTELINE_ID, PACKINGNOTE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DELIVEREDAMOUNT) values (3, 1, 3, 1, 1, 5)",
                "insert into SPECIALCHARGE (SPECIALCHARGE_ID, CODE, FREQUENCY) values (1, 'FUEL', 3)",
                "insert into CUSTOMERSPECIALCHARGE (CUSTOMERSPECIALCHARGE_ID, CUSTOMER_ID, SPECIALCHARGE_ID) values (1, 1, 1)",
                "insert into CUSTOMERSPECIALCHARGEPRICE (CUSTOMERSPECIALCHARGEPRICE_ID, CUSTOMERSPECIALCHARGE_ID, STARTDATE, PRICE) values (1, 1, DATE '2026-01-01', 7.5)");
    }

    @After
    public void tearDown() throws Exception {
        // Closes the session after every test, pass or fail.
        TestSupport.closeSession();
    }

    /**
     * Invoices route stop 1 on route 1 with the stop number set as well. The callback list is
     * thrown away, so these tests check only the stored data and the returned headers.
     */
    private ArrayList<InvoiceHeader> invoice(boolean sample) throws Exception {
        InvoiceParametersForCustomerDTO parameters = new InvoiceParametersForCustomerDTO();
        parameters.setInvoiceDate(Date.valueOf("2026-12-11"));
        parameters.setInvoiceBU(session.getCurrentBusinessUnit());
        parameters.setSampleInvoice(sample);
        RouteStop routeStop = new RouteStop();
        routeStop.setID(1);
        routeStop.setStopID(1);
        routeStop.setStopNumber(1);
        routeStop.setRoute(new Route(1));
        return Main.getBean(CustomerInvoiceGeneratorRouteControlUS.class).generateInvoices(Arrays.asList(routeStop), parameters, TestSupport.callback(new ArrayList<>()));
    }

    /** Rent on the delivered sheets, wash and sales of towels, the fuel charge and a minimum line up to 100, then the tax line. */
    @Test
    public void aVisitedCustomerIsInvoicedWithRentWashSalesChargeMinimumAndTaxLines() throws Exception {
        ArrayList<InvoiceHeader> invoices = invoice(false);

        assertEquals(1, invoices.size());
        long id = invoices.get(0).getID();
        // Rent is 20 × 1.5 = 30.0, wash is 30 × 0.5 = 15.0, soap is 5 × 2.0 = 10.0, and the fuel
        // charge is 7.5. The minimum line of 45.0 equals 100 − (30 + 15 + 10), so the fuel charge
        // is not counted toward the minimum here. The tax line holds 10 as its price and takes 10
        // % of the 10.0 soap line alone.
        assertEquals(Arrays.asList("1 1 SH 20.0 1.5 30.0", "2 2 TW 30.0 0.5 15.0", "3 5 SO 5.0 2.0 10.0", "4 16 FUEL 1.0 7.5 7.5", "5 36 MINIMUM 1.0 45.0 45.0",
                "6 35 TX 1.0 10.0 1.0"), TestSupport.rows("select LINENUMBER || ' ' || INVOICELINETYPE || ' ' || CODE || ' ' || BILLEDQTY || ' ' || PRICE || ' ' || AMOUNT"
                        + " from INVOICELINE where INVOICEHEADER_ID = " + id + " order by LINENUMBER"));
        // The total is 30 + 15 + 10 + 7.5 + 45 + 1 = 108.5; this run's invoice is number 1.
        assertEquals(Arrays.asList("1 1501 1 108.5"), TestSupport.rows("select INVOICENUMBER || ' ' || STATUS_ID || ' ' || ROUTECONTROL_ID || ' ' || TOTALAMOUNT from INVOICEHEADER"));
        // The one packing note now points at the new invoice.
        assertEquals(Arrays.asList(id + ""), TestSupport.rows("select INVOICEHEADER_ID from PACKINGNOTE"));
    }

    /** A customer invoiced already in the week is not invoiced again, and its notes stay to invoice. */
    @Test
    public void aCustomerInvoicedInTheWeekIsSkipped() throws Exception {
        // Header 99, dated Wednesday 2026-12-09 in the same week, makes the customer count as
        // already invoiced.
        TestSupport.execute("insert into INVOICEHEADER (INVOICEHEADER_ID, CUSTOMER_ID, INVOICEDATE, INVOICETYPE) values (99, 1, DATE '2026-12-09', 1)");

        assertEquals(0, invoice(false).size());
        // Nothing is invoiced, so the packing note keeps no invoice link and stays for a later
        // run.
        assertEquals(Arrays.asList((String) null), TestSupport.rows("select INVOICEHEADER_ID from PACKINGNOTE"));
    }

    /** A sample invoice is numbered by its id and sets nothing invoiced; the real invoice of the week follows with the first number. */
    @Test
    public void aSampleInvoiceTakesItsOwnNumber() throws Exception {
        // The sample run makes one header whose number equals its own ID and whose type is 9, and
        // it links no document.
        long id = invoice(true).get(0).getID();

        assertEquals(Arrays.asList(id + " 9"), TestSupport.rows("select INVOICENUMBER || ' ' || INVOICETYPE from INVOICEHEADER"));
        assertEquals(Arrays.asList((String) null), TestSupport.rows("select INVOICEHEADER_ID from PACKINGNOTE"));
        // The sample neither counts as the week's invoice nor uses up a number: the real run that
        // follows still invoices, and it takes number 1.
        assertEquals(1, invoice(false).get(0).getInvoiceNumber());
    }

    /** Garments billed on inventory (billing method 3) are billed on the garments in circulation of the wearers' inventories. */
    @Test
    public void aProductOfBillingMethod3IsBilledOnItsInventory() throws Exception {
        // The shirt appears on no packing note, so the quantity 2 can only come from the two
        // unique items in wearer 1's inventory. At the rent price of 2 this gives a type 1 line
        // coded SR of 2 × 2 = 4.0.
        TestSupport.execute("insert into PRODUCT (PRODUCT_ID, CODE, TYPEOFMERCHANDISE) values (4, 'SHIRT', 2)",
                "insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, DATEINACTIVE,"
                        + " CUSTOMCODE, BILLINGMETHOD, INVENTORYBILLINGTYPE) values (4, 1, 4, 1, 1, DATE '2026-01-01', DATE '2099-12-31', 'SR', 3, 3)",
                "insert into CUSTOMERRENTPRICE (CUSTOMERRENTPRICE_ID, PRODUCTLISTPERCUSTOMER_ID, STARTDATE, PRICE) values (4, 4, DATE '2026-01-01', 2)",
                "insert into WEARER (WEARER_ID, CUSTOMER_ID, WEARERNUMBER) values (1, 1, 'W1')",
                "insert into WEAREREMPLOYMENT (WEAREREMPLOYMENT_ID, WEARER_ID, SEQUENCENUMBER) values (1, 1, 1)",
                "insert into WEARERINVENTORY (WEARERINVENTORY_ID, WEAREREMPLOYMENT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID) values (1, 1, 4, 1, 1)",
                "insert into UNIQUEITEM (UNIQUEITEM_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, WEARERINVENTORY_ID) values (1, 4, 1, 1, 1)",
                "insert into UNIQUEITEM (UNIQUEITEM_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, WEARERINVENTORY_ID) values (2, 4, 1, 1, 1)");

        invoice(false);

        assertEquals(Arrays.asList("1 SR 2.0 2.0 4.0"), TestSupport.rows("select INVOICELINETYPE || ' ' || CODE || ' ' || BILLEDQTY || ' ' || PRICE || ' ' || AMOUNT"
                + " from INVOICELINE where PRODUCT_ID = 4"));
    }

    /** The first invoice after a printed statement carries the debtor's statement fee. */
    @Test
    public void theFirstInvoiceAfterAStatementCarriesTheStatementFee() throws Exception {
        // The statement of 2026-12-01 comes before the invoice date, and the billing info asks for
        // statements with a fee of 2.5, which must appear as a type 33 line.
        TestSupport.execute("insert into CUSTOMERBILLINGINFO (CUSTOMER_ID, SENDSTATEMENT, STATEMENTFEE) values (1, 1, 2.5)",
                "insert into CUSTOMERSTATEMENT (CUSTOMERSTATEMENT_ID, CUSTOMER_ID, STATEMENTDATE) values (1, 1, DATE '2026-12-01')");

        invoice(false);

        assertEquals(Arrays.asList("STATEMENT 2.5"), TestSupport.rows("select CODE || ' ' || AMOUNT from INVOICELINE where INVOICELINETYPE = 33"));
    }

    /** The week's lease lines of the status quo are invoiced at their price, on the billing day of the leased product, and set invoiced; the leased garments are not also rented. */
    @Test
    public void leaseLinesAreInvoiced() throws Exception {
        // Week 50 of 2026 is the ISO week holding 2026-12-11. The lease of 3 shirts is charged at
        // its own price of 1.25, not the rent price of 2.4, giving 3.75 as a type 22 line. Only
        // one SL line is found, so the unique item in circulation adds no rent line.
        TestSupport.execute("insert into PRODUCT (PRODUCT_ID, CODE, TYPEOFMERCHANDISE) values (4, 'SHIRT', 2)",
                "insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, DATEINACTIVE,"
                        + " CUSTOMCODE, BILLINGMETHOD) values (4, 1, 4, 1, 1, DATE '2026-01-01', DATE '2099-12-31', 'SL', 5)",
                "insert into SQLEASE (SQLEASE_ID, CUSTOMER_ID, BUSINESSUNIT_ID, WEEKYEAR, WEEKNUMBER, WEAREREMPLOYMENT_ID, PRODUCT_ID, SIZEDEFINITION_ID, QUANTITY, PRICE)"
                        + " values (99, 1, 1, 2026, 50, 1, 4, 1, 3, 1.25)",
                "insert into CUSTOMERRENTPRICE (CUSTOMERRENTPRICE_ID, PRODUCTLISTPERCUSTOMER_ID, STARTDATE, PRICE) values (4, 4, DATE '2026-01-01', 2.4)",
                "insert into WEARER (WEARER_ID, CUSTOMER_ID, WEARERNUMBER) values (1, 1, 'W1')",
                "insert into WEAREREMPLOYMENT (WEAREREMPLOYMENT_ID, WEARER_ID, SEQUENCENUMBER) values (1, 1, 1)",
                "insert into WEARERINVENTORY (WEARERINVENTORY_ID, WEAREREMPLOYMENT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID) values (1, 1, 4, 1, 1)",
                "insert into UNIQUEITEM (UNIQUEITEM_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, WEARERINVENTORY_ID) values (1, 4, 1, 1, 1)");

        long id = invoice(false).get(0).getID();

        assertEquals(Arrays.asList("22 SL 3.0 1.25 3.75"), TestSupport.rows("select INVOICELINETYPE || ' ' || CODE || ' ' || BILLEDQTY || ' ' || PRICE || ' ' || AMOUNT"
                + " from INVOICELINE where CODE = 'SL'"));
        // The lease row is linked to the invoice that charged it.
        assertEquals(Arrays.asList(id + ""), TestSupport.rows("select INVOICEHEADER_ID from SQLEASE"));
    }
}

/*
 * Checks CustomerInvoiceGeneratorDeliveryNoteEU, which turns a customer's packing notes, soil
 * weighing tickets and special charges into one invoice per customer. addCustomer inserts a
 * complete customer whose row IDs derive from its number. The invoice helper passes the chosen
 * packing notes in the parameters and runs the generator. The tests then read invoice lines,
 * headers, linked notes and export rows back as text.
 */
package obvatia.bl.invgen.cust;

import static org.junit.Assert.assertEquals;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import obvatia.TestSupport;
import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.invgen.InvoiceParametersForCustomerDTO;
import obvatia.bl.session.Session;
import obvatia.dal.customer.IPDCustomer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CustomerInvoiceGeneratorDeliveryNoteEUTest {

    private Session session;

    @Before
    public void setUp() throws Exception {
        session = TestSupport.openSession();
        TestSupport.invoiceReferenceData();
        TestSupport.execute("insert into PRODUCT (PRODUCT_ID, CODE) values (2, 'TOWEL')");
        addCustomer(1);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.closeSession();
    }

    /** Customer c (its lines and notes numbered from 10 * c): sheets washed at 0.50, towels sold at 2.00, flat linen soil at 1.20 a kilogram. */
    private void addCustomer(int c) throws Exception {
        // With p = 10 * c, customer 1 uses IDs 11 to 13 and customer 2 uses 21 to 23, so two
        // customers' rows never collide; the weighing and charge rows use c itself.
        int p = 10 * c;
        // Notes p+1 and p+2 carry 40 and 20 sheets, 60 washed at 0.5 = 30, and note p+2 adds five
        // towels delivered and sold, 5 × 2 = 10. The soil ticket weighs 12.5 at 1.2, which is 15,
        // and the FUEL charge costs 7.5.
        TestSupport.execute("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, CURRENCY_ID) values (" + c + ", " + (100 + c) + ", 'Hotel " + c + "', 1)",
                "insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, DATEINACTIVE, CUSTOMCODE) values ("
                        + (p + 1) + ", " + c + ", 1, 1, 1, DATE '2026-01-01', DATE '2099-12-31', 'SH')",
                "insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, DATEINACTIVE, CUSTOMCODE) values ("
                        + (p + 2) + ", " + c + ", 2, 1, 1, DATE '2026-01-01', DATE '2099-12-31', 'TW')",
                "insert into CUSTOMERWASHPRICE (CUSTOMERWASHPRICE_ID, PRODUCTLISTPERCUSTOMER_ID, STARTDATE, PRICE) values (" + p + ", " + (p + 1) + ", DATE '2026-01-01', 0.5)",
                "insert into GENERALPRICELIST (GENERALPRICELIST_ID, CODE, PRICETYPE) values (" + p + ", 'S" + c + "', 4)",
                "insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, GENERALPRICELIST_ID, PRIORITY) values (" + p + ", " + c + ", " + p + ", 1)",
                "insert into GENERALSALESPRICE (GENERALSALESPRICE_ID, GENERALPRICELIST_ID, PRODUCT_ID, SIZEDEFINITION_ID, STARTDATE, PRICE) values (" + p + ", " + p + ", 2, 1, DATE '2026-01-01', 2)",
                "insert into PACKINGNOTE (PACKINGNOTE_ID, CUSTOMER_ID, DISTRIBUTIONPOINT_ID, DELIVERYDATE, NOTENUMBER, INVOICEBU_ID, PROCESSBU_ID, STATUS_ID) values ("
                        + (p + 1) + ", " + c + ", 1, DATE '2026-12-08', " + (p + 1) + ", 1, 1, 1504)",
                "insert into PACKINGNOTE (PACKINGNOTE_ID, CUSTOMER_ID, DISTRIBUTIONPOINT_ID, DELIVERYDATE, NOTENUMBER, INVOICEBU_ID, PROCESSBU_ID, STATUS_ID) values ("
                        + (p + 2) + ", " + c + ", 1, DATE '2026-12-10', " + (p + 2) + ", 1, 1, 1504)",
                "insert into PACKINGNOTELINE (PACKINGNOTELINE_ID, PACKINGNOTE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DELIVEREDAMOUNT) values ("
                        + (p + 1) + ", " + (p + 1) + ", 1, 1, 1, 40)",
                "insert into PACKINGNOTELINE (PACKINGNOTELINE_ID, PACKINGNOTE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DELIVEREDAMOUNT) values ("
                        + (p + 2) + ", " + (p + 2) + ", 1, 1, 1, 20)",
                "insert into PACKINGNOTELINE (PACKINGNOTELINE_ID, PACKINGNOTE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DELIVEREDAMOUNT, SOLDAMOUNT) values ("
                        + (p + 3) + ", " + (p + 2) + ", 2, 1, 1, 5, 5)",
                "insert into WEIGHINGCATEGORYPERCUSTOMER (WEIGHINGCATEGORYPERCUSTOMER_ID, CUSTOMER_ID, WEIGHINGCATEGORY_ID, SOILPRICE) values (" + c + ", " + c + ", 1, 1.2)",
                "insert into WEIGHINGTICKET (WEIGHINGTICKET_ID, CUSTOMER_ID, TICKETDATE, SOIL, STATUS_ID, INVOICEBU_ID, PROCESSBU_ID) values (" + c + ", " + c + ", DATE '2026-12-09', 'Y', 1503, 1, 1)",
                "insert into WEIGHINGTICKETLINE (WEIGHINGTICKETLINE_ID, WEIGHINGTICKET_ID, WEIGHINGCATEGORY_ID, WEIGHT) values (" + c + ", " + c + ", 1, 12.5)",
                "insert into SPECIALCHARGE (SPECIALCHARGE_ID, CODE, FREQUENCY) values (" + c + ", 'FUEL', 3)",
                "insert into CUSTOMERSPECIALCHARGE (CUSTOMERSPECIALCHARGE_ID, CUSTOMER_ID, SPECIALCHARGE_ID) values (" + c + ", " + c + ", " + c + ")",
                "insert into CUSTOMERSPECIALCHARGEPRICE (CUSTOMERSPECIALCHARGEPRICE_ID, CUSTOMERSPECIALCHARGE_ID, STARTDATE, PRICE) values (" + c + ", " + c + ", DATE '2026-01-01', 7.5)");
    }

    /** The customer as a caller hands it in: read with its currency. */
    private static Customer customer(long id) throws Exception {
        return Main.getBean(IPDCustomer.class).getCustomerRelatedInfo(id);
    }

    private ArrayList<InvoiceHeader> invoice(List<Customer> customers, long... noteIDs) throws Exception {
        InvoiceParametersForCustomerDTO parameters = new InvoiceParametersForCustomerDTO();
        parameters.setInvoiceDate(Date.valueOf("2026-12-11"));
        parameters.setInvoiceBU(session.getCurrentBusinessUnit());
        // Each note carries only its ID.
        ArrayList<PackingNote> notes = new ArrayList<>();
        for (long id : noteIDs) {
            PackingNote note = new PackingNote();
            note.setID(id);
            notes.add(note);
        }
        // The same list serves both as the delivery notes and as the delivery notes excluding
        // trade.
        parameters.setDeliveryNotes(notes);
        parameters.setDeliveryNotesExcludingTrade(notes);
        return Main.getBean(CustomerInvoiceGeneratorDeliveryNoteEU.class).generateInvoices(customers, parameters, TestSupport.callback(new ArrayList<>()));
    }

    /** Two delivery notes (sheets washed, towels sold), a soil ticket and a fixed special charge make one saved invoice. */
    @Test
    public void deliveryNotesAreInvoicedWithWashSoldSoilAndSpecialChargeLines() throws Exception {
        ArrayList<InvoiceHeader> invoices = invoice(Arrays.asList(customer(1)), 11, 12);

        assertEquals(1, invoices.size());
        long id = invoices.get(0).getID();
        // Lines in order: wash 60 × 0.5 = 30.0, sold 5 × 2.0 = 10.0, soil FLAT 12.5 × 1.2 = 15.0
        // and fuel 1 × 7.5.
        assertEquals(Arrays.asList("1 2 SH 60.0 0.5 30.0", "2 5 TW 5.0 2.0 10.0", "3 3 FLAT 12.5 1.2 15.0", "4 16 FUEL 1.0 7.5 7.5"),
                TestSupport.rows("select LINENUMBER || ' ' || INVOICELINETYPE || ' ' || CODE || ' ' || BILLEDQTY || ' ' || PRICE || ' ' || AMOUNT"
                        + " from INVOICELINE where INVOICEHEADER_ID = " + id + " order by LINENUMBER"));
        // Invoice number 1 for customer 1 has status 1502 and total 30 + 10 + 15 + 7.5 = 62.5.
        assertEquals(Arrays.asList("1 1 1502 62.5"), TestSupport.rows("select INVOICENUMBER || ' ' || CUSTOMER_ID || ' ' || STATUS_ID || ' ' || TOTALAMOUNT from INVOICEHEADER"));
        // Both packing notes and the weighing ticket point to the new header.
        assertEquals(Arrays.asList(id + "", id + "", id + ""), TestSupport.rows("select INVOICEHEADER_ID from PACKINGNOTE union all select INVOICEHEADER_ID from WEIGHINGTICKET"));
        // One export row carries the invoice's number and total.
        assertEquals(Arrays.asList("1 62.5"), TestSupport.rows("select INVOICENUMBER || ' ' || AMOUNT from AXAPTAEXPORT"));
    }

    /** Invoiced notes are not invoiced again: with nothing left the customer gets no invoice. */
    @Test
    public void aCustomerWithNothingToInvoiceGetsNoInvoice() throws Exception {
        invoice(Arrays.asList(customer(1)), 11, 12);

        // A second run with the same notes finds nothing left: it returns an empty list and still
        // only one header exists.
        assertEquals(0, invoice(Arrays.asList(customer(1)), 11, 12).size());
        assertEquals(Arrays.asList("1"), TestSupport.rows("select count(*) from INVOICEHEADER"));
    }

    /** Without the soil line type the ticket makes no line, and stays not invoiced. */
    @Test
    public void aLineTypeThatIsNotDefinedMakesNoLines() throws Exception {
        // Removes line type 3 from the table of line types.
        TestSupport.execute("delete from INVOICELINETYPE where INVOICELINETYPE_ID = 3");

        invoice(Arrays.asList(customer(1)), 11, 12);

        // Only the wash, sold and charge lines remain, in that order.
        assertEquals(Arrays.asList("2", "5", "16"), TestSupport.rows("select INVOICELINETYPE from INVOICELINE order by LINENUMBER"));
    }

    /** Two customers in one run: each invoice has its own notes and its lines numbered from 1, and is posted to Axapta. */
    @Test
    public void twoCustomersInOneRunEachGetTheirOwnLineNumbers() throws Exception {
        addCustomer(2);

        // The notes of both customers go into one call.
        ArrayList<InvoiceHeader> invoices = invoice(Arrays.asList(customer(1), customer(2)), 11, 12, 21, 22);

        assertEquals(2, invoices.size());
        // Each header's smallest and largest line numbers are 1 and 4, so numbering restarts per
        // invoice; invoice 1 goes to customer 1 and invoice 2 to customer 2.
        assertEquals(Arrays.asList("1 1 1 4", "2 2 1 4"), TestSupport.rows("select H.INVOICENUMBER || ' ' || H.CUSTOMER_ID || ' ' || min(L.LINENUMBER) || ' ' || max(L.LINENUMBER)"
                + " from INVOICEHEADER H join INVOICELINE L on L.INVOICEHEADER_ID = H.INVOICEHEADER_ID group by H.INVOICENUMBER, H.CUSTOMER_ID order by 1"));
        // Notes 11 and 12 sit on customer 1's header, and notes 21 and 22 on customer 2's.
        assertEquals(Arrays.asList("1", "1", "2", "2"), TestSupport.rows("select H.CUSTOMER_ID from PACKINGNOTE N join INVOICEHEADER H on H.INVOICEHEADER_ID = N.INVOICEHEADER_ID order by N.PACKINGNOTE_ID"));
        // One export row is written per invoice.
        assertEquals(Arrays.asList("1", "2"), TestSupport.rows("select INVOICENUMBER from AXAPTAEXPORT order by 1"));
    }

    /** A percentage charge on sheets, a charge per towel sold, one per piece on wash lines (line type 2) and one per visit (two dates, no cost center) make their charge lines. */
    @Test
    public void chargesOnAProductOnSoldLaundryAndOnALineTypeMakeTheirLines() throws Exception {
        // ENV is tied to product 1 with fixed amount 'N', SOLD to product 2 with charge type 2,
        // and WASH to line type 2, while VISIT has frequency 2.
        TestSupport.execute("insert into SPECIALCHARGE (SPECIALCHARGE_ID, CODE, FREQUENCY, FIXEDAMOUNT) values (2, 'ENV', 0, 'N')",
                "insert into SPECIALCHARGE (SPECIALCHARGE_ID, CODE, FREQUENCY) values (3, 'SOLD', 5)",
                "insert into SPECIALCHARGE (SPECIALCHARGE_ID, CODE, FREQUENCY) values (4, 'WASH', 5)",
                "insert into SPECIALCHARGE (SPECIALCHARGE_ID, CODE, FREQUENCY) values (5, 'VISIT', 2)",
                "insert into PRODUCTFMSPECIALCHARGE (PRODUCT_ID, FINISHINGMETHOD_ID, SPECIALCHARGE_ID) values (1, 1, 2)",
                "insert into PRODUCTFMSPECIALCHARGE (PRODUCT_ID, FINISHINGMETHOD_ID, SPECIALCHARGE_ID, CHARGETYPE) values (2, 1, 3, 2)",
                "insert into SPECIALCHARGEINVOICELINETYPE (SPECIALCHARGE_ID, INVOICELINETYPE_ID) values (4, 2)");
        for (int c = 2; c <= 5; c++) {
            // Customer charges 2 to 5 for customer 1 reuse each charge's ID. SOLD gets price 0.2
            // and VISIT 3.25, both with percentage 0, while ENV and WASH get 0.1 with percentage
            // 10.
            TestSupport.execute("insert into CUSTOMERSPECIALCHARGE (CUSTOMERSPECIALCHARGE_ID, CUSTOMER_ID, SPECIALCHARGE_ID) values (" + c + ", 1, " + c + ")",
                    "insert into CUSTOMERSPECIALCHARGEPRICE (CUSTOMERSPECIALCHARGEPRICE_ID, CUSTOMERSPECIALCHARGE_ID, STARTDATE, PRICE, PERCENTAGE) values ("
                            + c + ", " + c + ", DATE '2026-01-01', " + (c == 3 ? "0.2, 0" : c == 5 ? "3.25, 0" : "0.1, 10") + ")");
        }

        invoice(Arrays.asList(customer(1)), 11, 12);

        // ENV is 10 % of the sheets' wash amount of 30, giving 3.0 with billed quantity 0, and
        // SOLD is 5 towels × 0.2 = 1.0. VISIT is 2 delivery dates × 3.25 = 6.5. WASH is 60 pieces
        // × 0.1 = 6.0, by price per piece rather than the percentage, and FUEL stays 1 × 7.5.
        assertEquals(Arrays.asList("ENV 0.0 3.0", "FUEL 1.0 7.5", "SOLD 5.0 1.0", "VISIT 2.0 6.5", "WASH 60.0 6.0"), TestSupport.rows("select CODE || ' ' || BILLEDQTY || ' ' || AMOUNT"
                + " from INVOICELINE where INVOICELINETYPE = 16 order by CODE"));
    }
}

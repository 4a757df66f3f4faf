/*
 * Checks ClientInvoiceGenerator, which bills a customer's clients for their delivery notes. Each
 * client with notes left to bill gets one invoice addressed to the customer, with sales lines
 * priced from the customer's price lists and charge lines for the special charges on the notes.
 * setUp adds the shared rows on top of TestSupport.invoiceReferenceData. The invoice helper runs
 * the generator for a set of client IDs, and the assertions read invoice, note and charge rows
 * back as text.
 */
package obvatia.bl.invgen.cust;

import static org.junit.Assert.assertEquals;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;

import obvatia.TestSupport;
import obvatia.bl.Main;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.invgen.InvoiceParametersForCustomerDTO;
import obvatia.bl.session.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ClientInvoiceGeneratorTest {

    /**
     * Kept from openSession so that invoice can pass the session's current business unit.
     */
    private Session session;

    /**
     * A care home (customer 1) sells sheets on a product line of any size ("*") at 1.50 and towels in size M at 2.00, and
     * charges ironing at 0.75; clients 1 and 2 live there, client 3 has no delivery notes.
     */
    @Before
    public void setUp() throws Exception {
        session = TestSupport.openSession();
        TestSupport.invoiceReferenceData();
        // The sheet lines are in size 2 ('M'), while the sheet's customer line and price are on
        // size 1. Note 1 of client 1 holds sheets counted 2 and scanned 1, four towels and two
        // ironings. Note 2 of client 2 holds five sheets.
        TestSupport.execute("insert into PRODUCT (PRODUCT_ID, CODE) values (2, 'TOWEL')",
                "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (2, 'M')",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, CURRENCY_ID) values (1, 101, 'Care home', 1)",
                "insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, DATEINACTIVE, CUSTOMCODE)"
                        + " values (1, 1, 1, 1, 1, DATE '2026-01-01', DATE '2099-12-31', 'SH')",
                "insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, DATEINACTIVE, CUSTOMCODE)"
                        + " values (2, 1, 2, 2, 1, DATE '2026-01-01', DATE '2099-12-31', 'TW')",
                "insert into GENERALPRICELIST (GENERALPRICELIST_ID, CODE, PRICETYPE) values (1, 'SALES', 4)",
                "insert into GENERALPRICELIST (GENERALPRICELIST_ID, CODE, PRICETYPE) values (2, 'CHARGES', 10)",
                "insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, GENERALPRICELIST_ID, PRIORITY) values (1, 1, 1, 1)",
                "insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, GENERALPRICELIST_ID, PRIORITY) values (2, 1, 2, 1)",
                "insert into GENERALSALESPRICE (GENERALSALESPRICE_ID, GENERALPRICELIST_ID, PRODUCT_ID, SIZEDEFINITION_ID, STARTDATE, PRICE) values (1, 1, 1, 1, DATE '2026-01-01', 1.5)",
                "insert into GENERALSALESPRICE (GENERALSALESPRICE_ID, GENERALPRICELIST_ID, PRODUCT_ID, SIZEDEFINITION_ID, STARTDATE, PRICE) values (2, 1, 2, 2, DATE '2026-01-01', 2)",
                "insert into SPECIALCHARGE (SPECIALCHARGE_ID, CODE) values (1, 'IRON')",
                "insert into GENERALSPECIALCHARGEPRICE (GENERALSPECIALCHARGEPRICE_ID, GENERALPRICELIST_ID, SPECIALCHARGE_ID, STARTDATE, PRICE) values (1, 2, 1, DATE '2026-01-01', 0.75)",
                "insert into CLIENT (CLIENT_ID, CUSTOMER_ID) values (1, 1)",
                "insert into CLIENT (CLIENT_ID, CUSTOMER_ID) values (2, 1)",
                "insert into CLIENT (CLIENT_ID, CUSTOMER_ID) values (3, 1)",
                "insert into CLIENTDELIVERYNOTE (CLIENTDELIVERYNOTE_ID, CLIENT_ID, DELIVERYDATE) values (1, 1, DATE '2026-12-08')",
                "insert into CLIENTDELIVERYNOTE (CLIENTDELIVERYNOTE_ID, CLIENT_ID, DELIVERYDATE) values (2, 2, DATE '2026-12-09')",
                "insert into CLIENTDELIVERYNOTELINE (CLIENTDELIVERYNOTELINE_ID, CLIENTDELIVERYNOTE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, QTYCOUNTEDOUT, QTYSCANNEDOUT)"
                        + " values (1, 1, 1, 2, 1, 2, 1)",
                "insert into CLIENTDELIVERYNOTELINE (CLIENTDELIVERYNOTELINE_ID, CLIENTDELIVERYNOTE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, QTYCOUNTEDOUT)"
                        + " values (2, 1, 2, 2, 1, 4)",
                "insert into CLIENTDELIVERYNOTELINE (CLIENTDELIVERYNOTELINE_ID, CLIENTDELIVERYNOTE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, QTYCOUNTEDOUT)"
                        + " values (3, 2, 1, 2, 1, 5)",
                "insert into CLIENTDELIVERYNOTESPECCHARGE (CLIENTDELIVERYNOTESPECCHARGE_ID, CLIENTDELIVERYNOTE_ID, SPECIALCHARGE_ID, QUANTITY) values (1, 1, 1, 2)");
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.closeSession();
    }

    private ArrayList<InvoiceHeader> invoice(long... clientIDs) throws Exception {
        InvoiceParametersForCustomerDTO parameters = new InvoiceParametersForCustomerDTO();
        // The fixed invoice date falls after the notes' delivery dates and the prices' start
        // dates.
        parameters.setInvoiceDate(Date.valueOf("2026-12-11"));
        parameters.setInvoiceBU(session.getCurrentBusinessUnit());
        ArrayList<PersistentObject> clients = new ArrayList<>();
        for (long id : clientIDs) {
            clients.add(new PersistentObject(id));
        }
        // The callback collects into a fresh list that no test inspects.
        return Main.getBean(ClientInvoiceGenerator.class).generateInvoices(clients, parameters, TestSupport.callback(new ArrayList<>()));
    }

    /**
     * Each client gets an invoice of the care home: sales lines (a sheet of size M through the "*" line, without the list discount of its
     * merchandise type 1; an apron without a price at no amount) and the described ironing charge; its notes are set invoiced, but not a charge of 0.
     */
    @Test
    public void clientsAreInvoicedWithSalesAndChargeLines() throws Exception {
        // Product 1 gets merchandise type 1 and a discount list (price type 4, DISCOUNT 'Y') that
        // prices it at 20. An apron with neither a customer line nor a price is put on note 2,
        // note 2 also gets an ironing of quantity 0, and the charge gets the description 'Ironing'
        // in language 1.
        TestSupport.execute("update PRODUCT set TYPEOFMERCHANDISE = 1 where PRODUCT_ID = 1",
                "insert into GENERALPRICELIST (GENERALPRICELIST_ID, CODE, PRICETYPE, DISCOUNT) values (3, 'DISC', 4, 'Y')",
                "insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, GENERALPRICELIST_ID, PRIORITY) values (3, 1, 3, 1)",
                "insert into GENERALSALESPRICE (GENERALSALESPRICE_ID, GENERALPRICELIST_ID, PRODUCT_ID, SIZEDEFINITION_ID, STARTDATE, PRICE) values (3, 3, 1, 1, DATE '2026-01-01', 20)",
                "insert into PRODUCT (PRODUCT_ID, CODE) values (3, 'APRON')",
                "insert into CLIENTDELIVERYNOTELINE (CLIENTDELIVERYNOTELINE_ID, CLIENTDELIVERYNOTE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, QTYCOUNTEDOUT)"
                        + " values (4, 2, 3, 2, 1, 2)",
                "insert into CLIENTDELIVERYNOTESPECCHARGE (CLIENTDELIVERYNOTESPECCHARGE_ID, CLIENTDELIVERYNOTE_ID, SPECIALCHARGE_ID, QUANTITY) values (2, 2, 1, 0)",
                "insert into SPECIALCHARGEDESCRIPTION (SPECIALCHARGE_ID, LANGUAGE_ID, DESCRIPTION) values (1, 1, 'Ironing')");
        // Clients 1 and 2 give two invoices.
        assertEquals(2, invoice(1, 2).size());

        // Invoice 1 bills SH 3 (counted 2 plus scanned 1) at the sales price 1.5 rather than 20,
        // giving 4.5. It also bills TW 4 × 2 = 8 and IRON 2 × 0.75 = 1.5. Invoice 2 bills SH 5 ×
        // 1.5 = 7.5 and the apron with an empty code, price -999 and amount 0, and has no line for
        // the zero charge. Both headers carry customer 1, not the client.
        assertEquals(Arrays.asList("1 1 16 IRON 2 0.75 1.5", "1 1 5 SH 3 1.5 4.5", "1 1 5 TW 4 2 8", "2 1 5  2 -999 0", "2 1 5 SH 5 1.5 7.5"),
                TestSupport.rows("select H.INVOICENUMBER || ' ' || H.CUSTOMER_ID || ' ' || L.INVOICELINETYPE || ' ' || L.CODE || ' ' || cast(L.BILLEDQTY as DECFLOAT)"
                        + " || ' ' || cast(L.PRICE as DECFLOAT) || ' ' || cast(L.AMOUNT as DECFLOAT) from INVOICEHEADER H join INVOICELINE L on L.INVOICEHEADER_ID = H.INVOICEHEADER_ID"
                        + " order by H.INVOICENUMBER, L.CODE"));
        assertEquals(Arrays.asList("1 SH 1.5", "2 TW 2", "3 SH 1.5", "4  ", "1 IRON 0.75"),
                TestSupport.rows("select N.CLIENTDELIVERYNOTELINE_ID || ' ' || L.CODE || ' ' || cast(N.PRICE as DECFLOAT) from CLIENTDELIVERYNOTELINE N join INVOICELINE L on L.INVOICELINE_ID = N.INVOICELINE_ID"
                        + " union all select C.CLIENTDELIVERYNOTESPECCHARGE_ID || ' ' || L.CODE || ' ' || cast(C.PRICE as DECFLOAT) from CLIENTDELIVERYNOTESPECCHARGE C"
                        + " join INVOICELINE L on L.INVOICELINE_ID = C.INVOICELINE_ID"));
        // The charge line takes its text from the charge's description row.
        assertEquals(Arrays.asList("Ironing"), TestSupport.rows("select DESCRIPTION from INVOICELINE where INVOICELINETYPE = 16"));
    }

    /** A client with nothing (left) to invoice gets no invoice: client 3 has no notes, client 1's are invoiced already. */
    @Test
    public void aClientWithNothingToInvoiceGetsNoInvoice() throws Exception {
        // Invoices client 1's only note.
        invoice(1);

        // Client 1's note is already invoiced and client 3 has none, so no invoice is made and
        // only one header exists.
        assertEquals(0, invoice(1, 3).size());
        assertEquals(Arrays.asList("1"), TestSupport.rows("select count(*) from INVOICEHEADER"));
    }
}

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
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.invgen.InvoiceParametersForCustomerDTO;
import obvatia.bl.session.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CustomerInvoiceGeneratorRouteControlUSTest {

    private Session session;

    @Before
    public void setUp() {
        session = TestSupport.openSession();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.closeSession();
    }

    /** A day with nothing to invoice: no route stops; the run ends cleanly and tells its caller. */
    @Test
    public void noRouteStopsMakeNoInvoicesAndTheCallbackIsTold() throws Exception {
        CustomerInvoiceGeneratorRouteControlUS generator = Main.getBean(CustomerInvoiceGeneratorRouteControlUS.class);
        InvoiceParametersForCustomerDTO parameters = new InvoiceParametersForCustomerDTO();
        parameters.setInvoiceDate(Date.valueOf("2026-12-11"));
        parameters.setInvoiceBU(session.getCurrentBusinessUnit());
        List<String> calls = new ArrayList<>();

        ArrayList<InvoiceHeader> invoices = generator.generateInvoices(new ArrayList<RouteStop>(), parameters, TestSupport.callback(calls));

        assertTrue(invoices.isEmpty());
        assertEquals(Arrays.asList("startProcess", "setNoOfUnitsBar 0", "setMessage Invoices generated: 0", "endProcess"), calls);
    }

    /** A caller's progress display that notes what it is told. */
}

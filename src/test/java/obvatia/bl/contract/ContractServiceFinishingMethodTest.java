package obvatia.bl.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import obvatia.TestSupport;
import obvatia.bl.Main;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.FinishingMethod;
import obvatia.dal.customer.IPDProductListPerCustomer;

/**
 * Customer 1 has product 10 in size 1 and finishing method 5 (line 100, with a rent price) at distribution points 21 and
 * 22, each with a packing note line; at point 21 also a wearer with a unique item, a pool item, work order lines, a
 * delivery variation; soil ticket lines and a product conversion of the product. It changes to finishing method 6.
 */
public class ContractServiceFinishingMethodTest {

    /**
     * The new line starts, and the old one ends, on the day the test runs, so expected dates are
     * built from the current date.
     */
    private static final String TODAY = LocalDate.now().toString();

    private ContractService service;

    @Before
    public void setUp() throws Exception {
        TestSupport.openSession();
        service = Main.getBean(ContractService.class);
        TestSupport.execute(
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (1, 500, 'Acme')",
                "insert into DEPARTMENT (DEPARTMENT_ID, CUSTOMER_ID, DEPARTMENTNUMBER) values (11, 1, 1)",
                "insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, CUSTOMER_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER) values (21, 1, 11, 1)",
                "insert into DISTRIBUTIONPOINT (DISTRIBUTIONPOINT_ID, CUSTOMER_ID, DEPARTMENT_ID, DISTRIBUTIONPOINTNUMBER) values (22, 1, 11, 2)",
                "insert into PRODUCT (PRODUCT_ID, CODE, TYPEOFMERCHANDISE) values (10, 'SHIRT', 2)",
                "insert into FINISHINGMETHOD (FINISHINGMETHOD_ID, CODE) values (6, 'FM6')",
                "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (1, 'M')",
                "insert into SIZEDEFINITION (SIZEDEFINITION_ID, CODE) values (99, '*')",
                "insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, DATEINACTIVE)"
                        + " values (100, 1, 10, 1, 5, DATE '2020-01-01', DATE '9999-12-31')",
                "insert into CUSTOMERRENTPRICE (CUSTOMERRENTPRICE_ID, PRODUCTLISTPERCUSTOMER_ID, STARTDATE, PRICE) values (1000, 100, DATE '2020-01-01', 2.5)",
                "insert into PACKINGNOTE (PACKINGNOTE_ID, CUSTOMER_ID, DISTRIBUTIONPOINT_ID, DELIVERYDATE) values (1, 1, 21, sysdate)",
                "insert into PACKINGNOTE (PACKINGNOTE_ID, CUSTOMER_ID, DISTRIBUTIONPOINT_ID, DELIVERYDATE) values (2, 1, 22, sysdate)",
                "insert into PACKINGNOTELINE (PACKINGNOTELINE_ID, PACKINGNOTE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID) values (1, 1, 10, 1, 5)",
                "insert into PACKINGNOTELINE (PACKINGNOTELINE_ID, PACKINGNOTE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID) values (2, 2, 10, 1, 5)",
                "insert into WEAREREMPLOYMENT (WEAREREMPLOYMENT_ID, WEARER_ID, DISTRIBUTIONPOINT_ID) values (1, 1, 21)",
                "insert into WEARERINVENTORY (WEARERINVENTORY_ID, WEAREREMPLOYMENT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID) values (1, 1, 10, 1, 5)",
                "insert into UNIQUEITEM (UNIQUEITEM_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, WEARERINVENTORY_ID) values (1001, 10, 1, 5, 1)",
                "insert into UNIQUEITEM (UNIQUEITEM_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, CUSTOMER_ID, DISTRIBUTIONPOINT_ID) values (1002, 10, 1, 5, 1, 21)",
                "insert into WORKORDERLINE (WORKORDERLINE_ID, WORKORDER_ID, CUSTOMER_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID) values (1, 50, 1, 21, 10, 1, 5)",
                "insert into WORKORDERLINE (WORKORDERLINE_ID, WORKORDER_ID, CUSTOMER_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, CLOSED) values (2, 50, 1, 21, 10, 1, 5, 'Y')",
                "insert into DELIVERYVARIATIONS (DELIVERYVARIATIONS_ID, DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DELIVERYDATE) values (1, 21, 10, 1, 5, sysdate + 1)",
                "insert into SOILTICKETLINE (SOILTICKETLINE_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID) values (1, 1, 10, 1, 5)",
                "insert into SOILTICKETLINE (SOILTICKETLINE_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, INVOICELINE_ID) values (2, 1, 10, 1, 5, 77)",
                "insert into PRODUCTCONVERSION (PRODUCTCONVERSION_ID, CUSTOMER_ID, SOURCEPRODUCT_ID, DESTINATIONPRODUCT_ID) values (1, 1, 10, 30)",
                "insert into PRODUCTCONVERSIONFM (PRODUCTCONVERSIONFM_ID, PRODUCTCONVERSION_ID, SOURCEFINISHINGMETHOD_ID, DESTINATIONFINISHINGMETHOD_ID) values (1, 1, 5, 8)",
                "insert into PRODUCTCONVERSIONLINE (PRODUCTCONVERSIONLINE_ID, PRODUCTCONVERSION_ID, SOURCEPLPC_ID, DESTINATIONPLPC_ID) values (1000, 1, 100, 300)");
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.closeSession();
    }

    @Test
    public void changesTheProductLineWithItsPricesAndMovesTheOpenLinesAndItems() throws Exception {
        ProductListPerCustomer plpcNew = newLine();
        // Every range argument is -1, and the checks expect the change to reach every distribution
        // point, item and open line of the old line.
        service.changeFinishingMethod(null, "CHANGEFM", oldLine(), plpcNew, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, null, null, 0, "R1");

        long newID = plpcNew.getID();
        // The new line is expected with finishing method 6, active from today to 9999-12-31, and
        // carrying a copy of the 2.5 rent price.
        assertEquals(List.of("6 " + TODAY + " 9999-12-31 2.5"), TestSupport.rows("select P.FINISHINGMETHOD_ID || ' ' || to_char(P.DATEACTIVE, 'YYYY-MM-DD') || ' ' || to_char(P.DATEINACTIVE, 'YYYY-MM-DD')"
                + " || ' ' || R.PRICE from PRODUCTLISTPERCUSTOMER P join CUSTOMERRENTPRICE R on R.PRODUCTLISTPERCUSTOMER_ID = P.PRODUCTLISTPERCUSTOMER_ID where P.PRODUCTLISTPERCUSTOMER_ID = " + newID));
        assertEquals(List.of(TODAY), TestSupport.rows("select to_char(DATEINACTIVE, 'YYYY-MM-DD') from PRODUCTLISTPERCUSTOMER where PRODUCTLISTPERCUSTOMER_ID = 100"));
        assertEquals(List.of("6", "6"), TestSupport.rows("select FINISHINGMETHOD_ID from PACKINGNOTELINE order by 1"));
        // closed work order lines and invoiced soil ticket lines keep the old finishing method
        assertEquals(List.of("PNL 6", "PNL 6", "WI 6", "UI 6", "UI 6", "WOL 6", "WOL 5", "DV 6", "STL 6", "STL 5", "PCFM 6", "PCL " + newID), TestSupport.rows(
                "select 'PNL ' || FINISHINGMETHOD_ID from PACKINGNOTELINE union all select 'WI ' || FINISHINGMETHOD_ID from WEARERINVENTORY"
                + " union all select 'UI ' || FINISHINGMETHOD_ID from UNIQUEITEM union all select 'WOL ' || FINISHINGMETHOD_ID from WORKORDERLINE"
                + " union all select 'DV ' || FINISHINGMETHOD_ID from DELIVERYVARIATIONS union all select 'STL ' || FINISHINGMETHOD_ID from SOILTICKETLINE"
                + " union all select 'PCFM ' || SOURCEFINISHINGMETHOD_ID from PRODUCTCONVERSIONFM union all select 'PCL ' || SOURCEPLPC_ID from PRODUCTCONVERSIONLINE"));
        // More than ten log messages are written for the job; the exact count is not checked.
        assertTrue(TestSupport.rows("select MESSAGE from ABSLOGPROCESSJOBMESSAGE M join ABSLOGPROCESSJOB J on J.ABSLOGPROCESSJOB_ID = M.ABSLOGPROCESSJOB_ID").size() > 10);
    }

    @Test
    public void aDistributionPointOutsideTheRangeAndTheOldLineStayAsTheyAre() throws Exception {
        ProductListPerCustomer plpcNew = newLine();
        // The two 21s bound the distribution point range to point 21 alone.
        service.changeFinishingMethod(null, "CHANGEFM", oldLine(), plpcNew, 0, -1, -1, -1, -1, 21, 21, -1, -1, -1, -1, null, null, 0, "R1");

        // Packing note 1, at point 21, changes, while note 2, at point 22, keeps method 5.
        assertEquals(List.of("1 6", "2 5"), TestSupport.rows("select PACKINGNOTELINE_ID || ' ' || FINISHINGMETHOD_ID from PACKINGNOTELINE order by 1"));
        assertEquals(List.of("5 9999-12-31"), TestSupport.rows("select FINISHINGMETHOD_ID || ' ' || to_char(DATEINACTIVE, 'YYYY-MM-DD') from PRODUCTLISTPERCUSTOMER where PRODUCTLISTPERCUSTOMER_ID = 100"));
        // with a range the soil tickets stay and the conversion line is copied for the new line
        assertEquals(List.of("5", "5"), TestSupport.rows("select FINISHINGMETHOD_ID from SOILTICKETLINE"));
        assertEquals(List.of("1000 100 300", "1 " + plpcNew.getID() + " 300"),
                TestSupport.rows("select PRODUCTCONVERSIONLINE_ID || ' ' || SOURCEPLPC_ID || ' ' || DESTINATIONPLPC_ID from PRODUCTCONVERSIONLINE order by 1 desc"));
    }

    private static ProductListPerCustomer oldLine() throws Exception {
        ProductListPerCustomer plpc = new ProductListPerCustomer(100);
        Main.getBean(IPDProductListPerCustomer.class).load(plpc);
        return plpc;
    }

    private static ProductListPerCustomer newLine() {
        // the service loads the code of the new finishing method
        FinishingMethod fm = new FinishingMethod(6);
        // Left without an ID; the service assigns one, which the tests read back after the call.
        ProductListPerCustomer plpc = new ProductListPerCustomer();
        plpc.setFinishingMethod(fm);
        return plpc;
    }
}

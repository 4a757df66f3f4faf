/*
 * Exercises ContractService against a test database that TestSupport opens for each test. Each
 * test builds contracts through the service or with raw inserts, calls one or more service
 * operations, and checks the resulting rows with SQL through TestSupport.rows. Primary and
 * secondary contracts are joined by a CONTRACTPRIMARYTOSECLINK row, which addSecondary writes
 * after saving the secondary. Several tests depend on that row to see changes made on the primary
 * copied to its secondaries. Customers 10 and 11 from setUp serve the contract, search and
 * purchase order scenarios, and the helpers at the end supply the dates and nested objects each
 * service call expects.
 */
package obvatia.bl.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.file.Files;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import obvatia.TestSupport;
import obvatia.bl.Main;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.delivery.Status;
import obvatia.dto.contract.DTOContractPONumber;
import obvatia.dto.contract.DTOContractPurchaseOrderCustomers;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.util.SelectionCriteria;

public class ContractServiceContractTest {

    /**
     * End date given to every contract and contract price list the helpers build; extendContract
     * later receives it as the old end date, and only child rows ending on this day are moved.
     */
    private static final Date END = Date.valueOf("2028-12-31");

    private ContractService service;

    @Before
    public void setUp() throws Exception {
        TestSupport.openSession();
        service = Main.getBean(ContractService.class);
        // Points the service's log files at a fresh temporary directory per test; tearDown clears
        // the property again.
        System.setProperty("obvatia.log.folder", Files.createTempDirectory("contractlog").toString());
        // Both customer names contain "hotel", and customer 10 has number 1010; the
        // available-customer searches below filter on these.
        TestSupport.execute("insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (10, 1010, 'Hotel A')",
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME) values (11, 1011, 'Hotel B')");
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.closeSession();
        System.clearProperty("obvatia.log.folder");
    }

    @Test
    public void primaryWithSecondaryAddedWithBothPriceListsAndComponentsThenTerminatedEndsEveryPartOnTheDate() throws Exception {
        // List 900 already uses code 100, so a new list with that code has to be saved under
        // another code; 901 is a discount list that the contract links as it stands.
        TestSupport.execute("insert into GENERALPRICELIST (GENERALPRICELIST_ID, CODE, PRICETYPE) values (900, '100', 2)",
                "insert into GENERALPRICELIST (GENERALPRICELIST_ID, CODE, PRICETYPE, DISCOUNT) values (901, 'D1', 2, 'Y')");
        Contract primary = contract("PRIM", 3);
        Address address = new Address();
        address.setID(-1);
        address.setCity("Ghent");
        // The address is saved together with the contract; the later check reads its city back
        // through CONTRACT.ADDRESS_ID.
        primary.setAddress(address);
        // The status is given by group and code; the later check reads back the STATUS_ID the
        // service stores for it.
        Status status = new Status(0);
        status.setStatusGroup("CONTRACT");
        status.setCode("2");
        primary.setStatus(status);
        // The list with ID 0 and flag 'I' is created as a new general price list. Code 100 is
        // taken by list 900, so the returned message reads "100 saved as 101" and the contract
        // ends up linked to code 101.
        primary.getContractGeneralPricelist().add(priceList(primary, 0, "100", 'I'));
        // List 901 with flag 'V' is linked under its existing code D1, as the code check below
        // expects.
        primary.getContractGeneralPricelist().add(priceList(primary, 901, "D1", 'V'));
        ContractAmendment amendment = new ContractAmendment();
        amendment.setDescription("price review");
        primary.getContractAmendments().add(amendment);

        // The returned text reports each renamed list on its own line, ending in a newline.
        assertEquals("100 saved as 101\n", service.addContractAndBothPricelists(primary));
        Contract secondary = addSecondary(primary, "SEC");
        // Components are created on the primary only; the check further down reads them under the
        // secondary's ID, so creation is copied over the primary-to-secondary link.
        ContractComponentBilling billing = new ContractComponentBilling(primary.getID());
        billing.setInvoiceFrequency(4);
        service.createContractComponents(billing);
        service.createContractComponents(charges(primary.getID(), 2.5));
        long p = primary.getID();
        long s = secondary.getID();
        // Gives both contracts a customer and a product ending on END, and gives customers 10 and
        // 12 the discount list 901; customer 12 belongs to no contract.
        TestSupport.execute(
                "insert into CONTRACTCUSTOMER values (501, " + p + ", 10, date '2026-01-01', date '2028-12-31', null, null)",
                "insert into CONTRACTCUSTOMER values (502, " + s + ", 11, date '2026-01-01', date '2028-12-31', null, null)",
                "insert into CONTRACTPRODUCT (CONTRACTPRODUCT_ID, CONTRACT_ID, PRODUCT_ID, ENDDATE) values (601, " + p + ", 1, date '2028-12-31')",
                "insert into CONTRACTPRODUCT (CONTRACTPRODUCT_ID, CONTRACT_ID, PRODUCT_ID, ENDDATE) values (602, " + s + ", 1, date '2028-12-31')",
                "insert into PRICELISTPERCUSTOMER (PRICELISTPERCUSTOMER_ID, CUSTOMER_ID, GENERALPRICELIST_ID, PRIORITY) values (701, 10, 901, 1), (702, 12, 901, 1)");

        assertEquals(Arrays.asList("101", "D1"), TestSupport.rows("select G.CODE from CONTRACTPRICELIST CPL join GENERALPRICELIST G on G.GENERALPRICELIST_ID = CPL.GENERALPRICELIST_ID where CPL.CONTRACT_ID = " + p + " order by 1"));
        assertEquals("Ghent|1202|price review", TestSupport.rows("select A.CITY || '|' || C.STATUS_ID || '|' || CA.DESCRIPTION from CONTRACT C join ADDRESS A on A.ADDRESS_ID = C.ADDRESS_ID join CONTRACTAMENDMENT CA on CA.CONTRACT_ID = C.CONTRACT_ID").get(0));
        // Invoice frequency 4 and budget protection 2.5 were created on the primary, yet both are
        // expected under the secondary's ID; union all keeps the two values as separate rows.
        assertEquals(Arrays.asList("4", "2.5"), TestSupport.rows("select INVOICEFREQUENCY from CONTRACTCOMPONENTBILLING where CONTRACT_ID = " + s
                + " union all select PERCENTAGE from CONTRACTCOMPONENTBGPROTECTION where CONTRACT_ID = " + s));
        SelectionCriteria sc = new SelectionCriteria();
        // Filters the secondaries by their primary's ID.
        sc.addCondition("contract", SelectionCriteria.EQUAL, p, SelectionCriteria.AND);
        assertEquals("SEC", service.getSecondaryContracts(sc).get(0).getCode());
        // For the primary, the name filter "hotel" matches both customers, and the first customer
        // offered is 11, the secondary's customer, not 10, which already sits on the primary. For
        // the secondary, customer number 1010 selects customer 10.
        assertEquals(11L, service.getAvailableCustomersForAddingToPrimaryContract(p, 0, 0, 0, "hotel", 0).get(0).getCustomer().getID());
        assertEquals(10L, service.getAvailableCustomersForAddingToPrimaryContract(s, 0, 0, 0, null, 1010).get(0).getCustomer().getID());

        List<String> calls = new ArrayList<>();
        // 7 and 8 are stored as lost reason and lost competitor, as the CONTRACT check shows; the
        // termination date is passed as epoch milliseconds.
        service.terminateContract(TestSupport.callback(calls), primary, 7, 8, Date.valueOf("2027-06-30").getTime(), true);

        // Every child table of both contracts ends on the termination date, so terminating the
        // primary also ends its secondary's rows.
        for (String table : new String[] {"CONTRACTCUSTOMER", "CONTRACTPRICELIST", "CONTRACTPRODUCT"}) {
            assertEquals(table, List.of("2027-06-30"), TestSupport.rows("select distinct to_char(ENDDATE, 'YYYY-MM-DD') from " + table + " where CONTRACT_ID in (" + p + ", " + s + ")"));
        }
        // With no WHERE clause, a single distinct row proves that primary and secondary got the
        // same values. Duration 17 is the whole months from start 2026-01-01 to 2027-06-30, which
        // is 17 months and 29 days.
        assertEquals(List.of("2027-06-30|2027-06-30|17|7|8"), TestSupport.rows("select distinct to_char(ENDDATE, 'YYYY-MM-DD') || '|' || to_char(TERMINATIONDATE, 'YYYY-MM-DD') || '|' || DURATION || '|' || LOSTREASONCODE_ID || '|' || LOSTCOMPETITOR_ID from CONTRACT"));
        // customer 12 (in no contract) keeps using the list, on both paths
        String listEnds = "select to_char(ENDDATE, 'YYYY-MM-DD') from PRICELISTPERCUSTOMER order by 1";
        assertEquals(List.of("2027-06-30", "9999-12-31"), TestSupport.rows(listEnds));
        // terminateContractReferences takes the date from the contract object, so an earlier
        // termination date moves customer 10's price list end again, from 2027-06-30 to
        // 2027-03-31.
        primary.setTerminationDate(Date.valueOf("2027-03-31"));
        service.terminateContractReferences(primary);
        assertEquals(List.of("2027-03-31", "9999-12-31"), TestSupport.rows(listEnds));
        // Only the terminateContract call received the callback, so both counts come from it: the
        // update and the end of processing are each reported twice.
        assertEquals(2, calls.stream().filter(m -> m.endsWith("The contract is updated.")).count());
        assertEquals(2, calls.stream().filter(m -> m.equals("endProcess")).count());
    }

    @Test
    public void aComponentPriceOrCommentStoredOnThePrimaryReachesTheSecondary() throws Exception {
        // Components, billing comments and a current contract price exist first; the store calls
        // then made on the primary must reach the secondary.
        Contract primary = contract("PRIM", 3);
        service.addContractAndBothPricelists(primary);
        long p = primary.getID();
        long s = addSecondary(primary, "SEC").getID();
        ContractComponentBilling billing = new ContractComponentBilling(p);
        service.createContractComponents(billing);
        service.createContractComponents(charges(p, 1));
        // One comments object is created twice, first for the secondary and then for the primary,
        // giving the two rows the final check expects to carry the new text.
        ContractBillingComments comments = new ContractBillingComments();
        comments.setContract(new Contract(s));
        comments.setType(1);
        service.genericCreate(comments);
        comments.setContract(new Contract(p));
        service.genericCreate(comments);
        // Price 12.5 on the primary started five days ago, so it is current when the components
        // are stored.
        TestSupport.execute("insert into CONTRACTPRICE (CONTRACTPRICE_ID, CONTRACT_ID, PRICETYPE, PRICECATEGORY, STARTDATE, PRICE) values (100, " + p + ", 0, 1, sysdate - 5, 12.5)");

        billing.setInvoiceFrequency(2);
        // Storing rather than creating: the checks expect frequency 2, charge preparation Y,
        // percentage 3.0 and the primary's price 12.5 all to appear under the secondary.
        service.storeContractComponents(billing);
        service.storeContractComponents(charges(p, 3));
        comments.setComments("PO on every invoice");
        // Stored through the primary's comments object only, yet the check expects both rows to
        // hold the text.
        service.storeContractBillingComments(comments);

        assertEquals(List.of("2"), TestSupport.rows("select INVOICEFREQUENCY from CONTRACTCOMPONENTBILLING where CONTRACT_ID = " + s));
        assertEquals(List.of("Y|3.0"), TestSupport.rows("select G.CHARGEPREPARATION || '|' || B.PERCENTAGE from CONTRACTCOMPONENTGRMCHARGES G join CONTRACTCOMPONENTBGPROTECTION B on B.CONTRACT_ID = G.CONTRACT_ID where G.CONTRACT_ID = " + s));
        assertEquals(List.of("12.5"), TestSupport.rows("select PRICE from CONTRACTPRICE where CONTRACT_ID = " + s));
        assertEquals(List.of("PO on every invoice", "PO on every invoice"), TestSupport.rows("select COMMENTS from CONTRACTBILLINGCOMMENTS"));
    }

    @Test
    public void aPrepChargePriceStoredOnThePrimaryReachesEverySecondary() throws Exception {
        Contract primary = contract("PRIM", 3);
        service.addContractAndBothPricelists(primary);
        long p = primary.getID();
        long s1 = addSecondary(primary, "SEC").getID();
        // Two secondaries: s1 gets its own current price of 9 below, while s2 has none.
        long s2 = addSecondary(primary, "SEC2").getID();
        service.createContractComponents(charges(p, 1));
        TestSupport.execute("insert into CONTRACTPRICE (CONTRACTPRICE_ID, CONTRACT_ID, PRICETYPE, PRICECATEGORY, STARTDATE, PRICE) values (100, " + p + ", 0, 1, current_date - 5, 12.5)",
                "insert into CONTRACTPRICE (CONTRACTPRICE_ID, CONTRACT_ID, PRICETYPE, PRICECATEGORY, STARTDATE, PRICE) values (101, " + s1 + ", 0, 1, current_date - 2, 9)");

        // The same charges as created are stored again; the check needs only that s2, with no
        // price of its own, receives the primary's 12.5.
        service.storeContractComponents(charges(p, 1));

        assertEquals(List.of("12.5"), TestSupport.rows("select PRICE from CONTRACTPRICE where CONTRACT_ID = " + s2));
    }

    @Test
    public void withoutACallbackExtendAndTerminateStillUpdateTheContract() throws Exception {
        Contract contract = contract("NOCB", 3);
        service.addContractAndBothPricelists(contract);

        // The arguments after the contract are the old end date, the new duration in months, the
        // new end date and the renegotiation date, all as epoch milliseconds; the null callback
        // must not stop the update.
        service.extendContract(null, contract, END.getTime(), 48, Date.valueOf("2029-12-31").getTime(), Date.valueOf("2026-11-01").getTime());
        assertEquals(List.of("2029-12-31|48"), TestSupport.rows("select to_char(ENDDATE, 'YYYY-MM-DD') || '|' || DURATION from CONTRACT"));
        service.terminateContract(null, contract, 7, 8, Date.valueOf("2027-06-30").getTime(), true);
        assertEquals(List.of("2027-06-30|7"), TestSupport.rows("select to_char(TERMINATIONDATE, 'YYYY-MM-DD') || '|' || LOSTREASONCODE_ID from CONTRACT"));
    }

    @Test
    public void extendMovesTheEndDatesThatEndWithTheContract() throws Exception {
        Contract contract = contract("EXT", 3);
        service.addContractAndBothPricelists(contract);
        long c = contract.getID();
        // Customer 502 ends on 2027-03-31 rather than on END, so the extension leaves that one row
        // alone. The other customer, the price list and the product end on END and move to
        // 2029-12-31.
        TestSupport.execute("insert into GENERALPRICELIST (GENERALPRICELIST_ID, CODE, PRICETYPE, DISCOUNT) values (901, 'D1', 2, 'Y')",
                "insert into CONTRACTPRICELIST (CONTRACTPRICELIST_ID, CONTRACT_ID, GENERALPRICELIST_ID, PRICETYPE, ENDDATE) values (801, " + c + ", 901, 2, date '2028-12-31')",
                "insert into CONTRACTCUSTOMER values (501, " + c + ", 10, date '2026-01-01', date '2028-12-31', null, null)",
                "insert into CONTRACTCUSTOMER values (502, " + c + ", 11, date '2026-01-01', date '2027-03-31', null, null)",
                "insert into CONTRACTPRODUCT (CONTRACTPRODUCT_ID, CONTRACT_ID, PRODUCT_ID, ENDDATE) values (601, " + c + ", 1, date '2028-12-31')");

        service.extendContract(TestSupport.callback(new ArrayList<>()), contract, END.getTime(), 48, Date.valueOf("2029-12-31").getTime(), Date.valueOf("2026-11-01").getTime());

        assertEquals(List.of("2029-12-31|48|2026-11-01"), TestSupport.rows("select to_char(ENDDATE, 'YYYY-MM-DD') || '|' || DURATION || '|' || to_char(RENEGOTIATEDDATE, 'YYYY-MM-DD') from CONTRACT"));
        // The final order by sorts the end dates from all three tables together, so the one
        // unchanged date comes first.
        assertEquals(List.of("2027-03-31", "2029-12-31", "2029-12-31", "2029-12-31"), TestSupport.rows("select to_char(ENDDATE, 'YYYY-MM-DD') from CONTRACTCUSTOMER"
                + " union all select to_char(ENDDATE, 'YYYY-MM-DD') from CONTRACTPRICELIST union all select to_char(ENDDATE, 'YYYY-MM-DD') from CONTRACTPRODUCT order by 1"));
    }

    @Test
    public void aPurchaseOrderOfTwoCustomersIsUpdatedToOneAndItsNumberIsUniqueInTheContract() throws Exception {
        Contract contract = contract("PO", 3);
        service.addContractAndBothPricelists(contract);
        ContractPurchaseOrder cpo = purchaseOrder(contract, "PO-1", 0);
        cpo.setSingleCustomerPO(true);
        // Both customers flagged 'I' are inserted with the new order.
        cpo.setContractPOCustomers(List.of(poCustomer(501, 'I'), poCustomer(502, 'I')));
        service.addContractPurchaseOrder(cpo);
        // Flag ' ' leaves 501 as it is, and 502 flagged 'I' a second time still leaves one row per
        // customer, as the check expects.
        cpo.setContractPOCustomers(List.of(poCustomer(501, ' '), poCustomer(502, 'I')));
        service.updateContractPurchaseOrder(cpo);
        assertEquals(List.of("501", "502"), TestSupport.rows("select CONTRACTCUSTOMER_ID from CONTRACTPOCUSTOMER order by 1"));

        // Flag 'D' removes the link for 501, and 502 with ' ' stays.
        cpo.setContractPOCustomers(List.of(poCustomer(501, 'D'), poCustomer(502, ' ')));
        service.updateContractPurchaseOrder(cpo);
        assertEquals(List.of("502"), TestSupport.rows("select CONTRACTCUSTOMER_ID from CONTRACTPOCUSTOMER"));

        // A second order numbered PO-1 on the same contract must raise UniqueConstrainedException.
        try {
            service.addContractPurchaseOrder(purchaseOrder(contract, "PO-1", 0));
            fail("second PO-1 accepted");
        } catch (UniqueConstrainedException expected) {
        }
    }

    @Test
    public void invoiceLinesOfOnePurchaseOrderAreMovedToAnotherThatTakesTheirTypesAndTheMoveIsLogged() throws Exception {
        Contract contract = contract("PO", 3);
        contract.setPurchaseOrderType(3);
        service.addContractAndBothPricelists(contract);
        // addContractPurchaseOrder returns the new order's ID, which the raw inserts below use.
        long a = service.addContractPurchaseOrder(purchaseOrder(contract, "A", 0));
        long b = service.addContractPurchaseOrder(purchaseOrder(contract, "B", 500));
        long c = service.addContractPurchaseOrder(purchaseOrder(contract, "C", 0));
        service.addContractPurchaseOrder(purchaseOrder(contract, "D", 50));
        TestSupport.execute("insert into CONTRACTCUSTOMER values (501, " + contract.getID() + ", 10, date '2026-01-01', date '2028-12-31', null, null)",
                "insert into CONTRACTPOINVOICELINETYPE values (" + a + ", 1)",
                "insert into CONTRACTPOINVOICELINETYPE values (" + b + ", 1)",
                "insert into CONTRACTPOINVOICELINETYPE values (" + b + ", 2)",
                "insert into CONTRACTPOINVOICELINETYPE values (" + c + ", 2)",
                "insert into INVOICEHEADER (INVOICEHEADER_ID, INVOICENUMBER) values (1, 'INV1')",
                "insert into INVOICELINE (INVOICELINE_ID, INVOICEHEADER_ID, LINENUMBER, DESCRIPTION, AMOUNT, CONTRACTPURCHASEORDER_ID) values (1, 1, 1, 'Rent', 100, " + a + ")",
                "insert into INVOICELINE (INVOICELINE_ID, INVOICEHEADER_ID, LINENUMBER, DESCRIPTION, AMOUNT, CONTRACTPURCHASEORDER_ID) values (2, 1, 2, 'Wash', 20, " + a + ")",
                "insert into INVOICELINE (INVOICELINE_ID, INVOICEHEADER_ID, LINENUMBER, DESCRIPTION, AMOUNT, CONTRACTPURCHASEORDER_ID) values (3, 1, 3, 'Sales', 5, " + c + ")");
        DTOContractPONumber linked = new DTOContractPONumber();
        linked.setID(a);
        linked.setPoNumber("A");
        // 120 is the sum of A's two invoice lines.
        linked.setInvoicedValue(120);

        // 10 is customer 10, linked to the contract by contract customer 501. The call fills A's
        // list of orders it may move to, and only B is expected: B shares type 1 with A and its
        // maximum of 500 exceeds 120, whereas C lacks type 1 and D's maximum is 50.
        service.filteredLinkedContractPOs(new ArrayList<>(List.of(linked)), 10, System.currentTimeMillis());
        assertEquals(1, linked.getAvailablePONumbersList().size());
        DTOContractPONumber target = linked.getAvailablePONumbersList().get(0);
        assertEquals(b, target.getID());
        HashMap<DTOContractPONumber, DTOContractPONumber> moves = new HashMap<>();
        moves.put(linked, target);
        // Each map entry sends the source order's lines to its target; 1 and INV1 name the invoice
        // header whose lines move.
        service.changeContractPO(moves, 1, "INV1", "ChangePO");

        assertEquals(List.of(b + "", b + "", c + ""), TestSupport.rows("select CONTRACTPURCHASEORDER_ID from INVOICELINE order by LINENUMBER"));
        // The second message has two spaces after "Invoice" and lists the moved lines by number
        // and description.
        assertEquals(List.of("Replaced purchase order " + a + " with purchase order " + b + ", amount: 120.0", "Invoice  INV1, lines: 1 Rent, 2 Wash"),
                TestSupport.rows("select MESSAGE from ABSLOGPROCESSJOBMESSAGE order by ABSLOGPROCESSJOBMESSAGE_ID"));
    }

    /**
     * Builds an unsaved contract running from 2026-01-01 to END; the tests pass category 3 for
     * primaries, and addSecondary uses 1.
     */
    private static Contract contract(String code, int category) {
        Contract contract = new Contract();
        contract.setCode(code);
        contract.setCategory(category);
        contract.setStartDate(Date.valueOf("2026-01-01"));
        contract.setEndDate(END);
        return contract;
    }

    /**
     * The primary must already be saved, so that getID returns its key for the secondary to point
     * at.
     */
    private Contract addSecondary(Contract primary, String code) throws Exception {
        Contract secondary = contract(code, 1);
        secondary.setPrimaryContractID(primary.getID());
        service.addContractAndBothPricelists(secondary);
        // the link the contract management module makes, which is not in the licence
        TestSupport.execute("insert into CONTRACTPRIMARYTOSECLINK (SECONDARYCONTRACT_ID, PRIMARYCONTRACT_ID) values (" + secondary.getID() + ", " + primary.getID() + ")");
        return secondary;
    }

    /**
     * Wraps a ContractPriceList for the contract inside a GeneralPriceList, the shape
     * addContractAndBothPricelists reads from the contract's list. The ID and flag decide whether
     * a new list is made or an existing one linked, as the first test shows.
     */
    private static GeneralPriceList priceList(Contract contract, long id, String code, char dbFlag) {
        GeneralPriceList gpl = new GeneralPriceList();
        gpl.setID(id);
        gpl.setCode(code);
        gpl.setPriceType(2);
        ContractPriceList cpl = new ContractPriceList();
        cpl.setContract(contract);
        cpl.setDbFlag(dbFlag);
        cpl.setEndDate(END);
        gpl.setContractPriceList(cpl);
        return gpl;
    }

    /**
     * The budget protection percentage rides inside the charges object, so a single create or
     * store call writes both CONTRACTCOMPONENTGRMCHARGES and CONTRACTCOMPONENTBGPROTECTION rows.
     */
    private static ContractComponentGrmCharges charges(long contractID, double bgPercentage) {
        ContractComponentGrmCharges charges = new ContractComponentGrmCharges(contractID);
        charges.setChargePreparation(true);
        ContractComponentBgProtection bgProtection = new ContractComponentBgProtection(contractID);
        bgProtection.setPercentage(bgPercentage);
        charges.setBudgetProtectionComponent(bgProtection);
        return charges;
    }

    /**
     * Every order starts on the contract's start date, 2026-01-01.
     */
    private static ContractPurchaseOrder purchaseOrder(Contract contract, String number, double maxAmount) {
        ContractPurchaseOrder cpo = new ContractPurchaseOrder();
        cpo.setContract(contract);
        cpo.setPoNumber(number);
        cpo.setStartDate(Date.valueOf("2026-01-01"));
        cpo.setMaxAmount(maxAmount);
        return cpo;
    }

    /**
     * The ID is a CONTRACTCUSTOMER_ID, not a customer ID; the flag tells
     * updateContractPurchaseOrder what to do with that link.
     */
    private static DTOContractPurchaseOrderCustomers poCustomer(long contractCustomerID, char dbFlag) {
        DTOContractPurchaseOrderCustomers dto = new DTOContractPurchaseOrderCustomers();
        dto.setID(contractCustomerID);
        dto.setDbFlag(dbFlag);
        return dto;
    }
}

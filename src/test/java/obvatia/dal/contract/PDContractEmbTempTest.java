/*
 * Exercises the contract emblem template DAO through IPDContractEmbTemp on the test database.
 * Small helpers build templates in memory, which are written with create or store. They are read
 * back through loadInfo, loadDetails and loadPrices into a fresh object, or through getCollection
 * with selection criteria. Rows the DAO reads but does not write are inserted with raw SQL, and
 * queryValue reads single columns directly to check what is stored rather than what the DAO maps.
 */
package obvatia.dal.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import obvatia.TestSupport;
import obvatia.bl.Main;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.contract.ContractEmbTemp;
import obvatia.bl.contract.ContractEmbTempLine;
import obvatia.bl.garment.EmblemTemplatePrice;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.util.SelectionCriteria;

public class PDContractEmbTempTest {

    /**
     * Milliseconds in a day, kept as a long so that price() can shift start dates by whole days
     * without int overflow.
     */
    private static final long DAY = 24L * 3600 * 1000;

    private Session session;
    /**
     * The DAO bean, fetched after the session is open.
     */
    private IPDContractEmbTemp pd;

    @Before
    public void setUp() {
        session = TestSupport.openSession();
        pd = Main.getBean(IPDContractEmbTemp.class);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.closeSession();
    }

    @Test
    public void savesWithLinesAndPricesAndReadsBackTotals() throws Exception {
        // Contract 10 gets name label layout 70 priced at 0.4 and a contract price of 12.5, both
        // started five days ago; the totals below read them.
        TestSupport.execute(
                "insert into CONTRACTCOMPONENTGRMSETTINGS (CONTRACT_ID, NAMELABELLAYOUT_ID) values (10, 70)",
                "insert into LABELLAYOUTPRICE (LABELLAYOUTPRICE_ID, LABELLAYOUT_ID, STARTDATE, PRICE) values (1, 70, sysdate - 5, 0.4)",
                "insert into CONTRACTPRICE (CONTRACTPRICE_ID, CONTRACT_ID, PRICETYPE, PRICECATEGORY, STARTDATE, PRICE) values (1, 10, 0, 1, sysdate - 5, 12.5)");
        ContractEmbTemp cet = template(10, "T1", true);
        // Emblem 1 is used twice per garment, emblem 2 once and emblem 3 four times.
        cet.setAllEmblems(new ArrayList<>(Arrays.asList(line(1, 2), line(2, 1), line(3, 4))));
        // Prices under key 8: emblem 1 at 1.0 from ten days ago, 1.5 from yesterday and 9.0 from
        // five days ahead; emblem 2 at 3.0 from yesterday.
        cet.setAllPrices(8, new ArrayList<>(Arrays.asList(price(1, -10, 1.0), price(1, -1, 1.5), price(1, 5, 9.0), price(2, -1, 3.0))));
        long id = pd.create(cet);

        // Dropping emblem 3 before store checks that store removes lines missing from the object
        // and does not only update the rest.
        cet.getAllEmblems().remove(2);
        cet.setDescription("changed");
        pd.store(cet);

        ContractEmbTemp read = new ContractEmbTemp(id);
        pd.loadInfo(read);
        pd.loadDetails(read);
        pd.loadPrices(read);
        assertEquals("changed", read.getDescription());
        assertEquals(Arrays.asList(1L, 2L), read.getAllEmblems().stream().map(ContractEmbTempLine::getEmblemID).collect(Collectors.toList()));
        // Each emblem uses its latest price that has already started. Emblem 1 takes 1.5, not the
        // older 1.0 or the future 9.0, so the total is 1.5 × 2 + 3.0 × 1 = 6.0; the removed emblem
        // 3 adds nothing.
        assertEquals(1.5 * 2 + 3.0 * 1, read.getTotalAmountEmblems(), 1e-9);
        assertEquals(0.4, read.getTotalAmountNameLabels(), 1e-9);
        assertEquals(12.5, read.getPrepChargePrice().getPrice(), 1e-9);
        // All four price rows are read back, past and future ones included, although only the
        // current ones count in the total.
        assertEquals(4, read.getAllPrices().get(8).size());
    }

    @Test
    public void filtersByActiveContractAndContractCustomerBrand() throws Exception {
        long a = pd.create(template(10, "A", true));
        long b = pd.create(template(10, "B", false));
        long c = pd.create(template(10, "C", true));
        pd.create(template(20, "D", true));
        TestSupport.execute(
                "insert into CONTRACTEMBTEMPBRAND (CONTRACTEMBTEMP_ID, CONTRACTBRAND_ID) values (" + a + ", 100)",
                "insert into CONTRACTEMBTEMPBRAND (CONTRACTEMBTEMP_ID, CONTRACTBRAND_ID) values (" + b + ", 100)",
                "insert into CONTRACTEMBTEMPBRAND (CONTRACTEMBTEMP_ID, CONTRACTBRAND_ID) values (" + c + ", 200)",
                "insert into CONTRACTCUSTOMERBRAND (CONTRACTCUSTOMER_ID, CONTRACTBRAND_ID) values (5, 100)");

        SelectionCriteria sc = new SelectionCriteria();
        // Conditions accumulate on the same criteria object, so the second query below keeps the
        // contract and active filters.
        sc.addCondition("CONTRACT", SelectionCriteria.EQUAL, 10L, SelectionCriteria.AND);
        sc.addCondition("active", SelectionCriteria.EQUAL, "Y", SelectionCriteria.AND);
        // B is inactive and D belongs to contract 20, leaving A and C.
        assertEquals(Arrays.asList("A", "C"), codes(pd.getCollection(sc)));

        sc.addCondition("FILTERFORCONTRACTCUSTOMERBRAND", SelectionCriteria.EQUAL, 5L, SelectionCriteria.AND);
        // Contract customer 5 is linked only to brand 100. A has that brand, B has it but is
        // inactive, and C has brand 200.
        assertEquals(Arrays.asList("A"), codes(pd.getCollection(sc)));
    }

    @Test
    public void noCompliancyRuleIsStoredAsNullAndReadAs999() throws Exception {
        ContractEmbTemp cet = template(10, "T1", true);
        cet.setCompliancyRule(999);
        long id = pd.create(cet);

        // The raw column is read to check that 999 is stored as NULL and not as the number.
        assertNull(queryValue("select COMPLIANCYRULE from CONTRACTEMBTEMP where CONTRACTEMBTEMP_ID = " + id));
        ContractEmbTemp read = new ContractEmbTemp(id);
        pd.loadInfo(read);
        assertEquals(999, read.getCompliancyRule());
    }

    @Test(expected = NoDataFoundException.class)
    public void storeOfARowThatIsGoneFails() throws Exception {
        ContractEmbTemp cet = template(10, "T1", true);
        cet.setID(4711);
        // No row has this ID, so store throws NoDataFoundException.
        pd.store(cet);
    }

    @Test
    public void duplicateCodeInContractFails() throws Exception {
        pd.create(template(10, "T1", true));
        try {
            // The same contract and code with a different active flag is still rejected, so
            // uniqueness does not involve the flag.
            pd.create(template(10, "T1", false));
            fail("duplicate key accepted");
        } catch (UniqueConstrainedException expected) {
        }
    }

    @Test
    public void contractEmbTempCustIsStampedWithTheSessionUser() throws Exception {
        session.setSysUserProfile(new SysUserProfile(7));
        long id = pd.create(template(10, "T1", true));
        pd.createContractEmbTempCust(id, 55);

        // The column may come back as any numeric type, so it is read through Number.
        assertEquals(7L, ((Number) queryValue("select SYSTEMUSER_ID from CONTRACTEMBTEMPCUST where CONTRACTEMBTEMP_ID = " + id + " and EMBLEMTEMPLATE_ID = 55")).longValue());
    }

    /**
     * Every template gets compliancy rule 1, so only the test that sets 999 exercises the NULL
     * mapping.
     */
    private static ContractEmbTemp template(long contractID, String code, boolean active) {
        ContractEmbTemp cet = new ContractEmbTemp();
        cet.setContractID(contractID);
        cet.setCode(code);
        cet.setActive(active);
        cet.setCompliancyRule(1);
        return cet;
    }

    private static ContractEmbTempLine line(long emblemID, int qtyPerGarment) {
        ContractEmbTempLine line = new ContractEmbTempLine();
        line.setEmblemID(emblemID);
        line.setQtyPerGarment(qtyPerGarment);
        return line;
    }

    private static EmblemTemplatePrice price(long emblemID, int daysFromToday, double value) {
        EmblemTemplatePrice price = new EmblemTemplatePrice();
        price.setEmblemID(emblemID);
        // The start date is now plus the given number of whole days, so a negative offset gives a
        // price already in force.
        price.setStartDate(new Date(System.currentTimeMillis() + daysFromToday * DAY));
        price.setPrice(value);
        return price;
    }

    private static ArrayList<String> codes(ArrayList<ContractEmbTemp> templates) {
        // Sorting makes the result independent of the order in which rows are returned.
        return templates.stream().map(ContractEmbTemp::getCode).sorted().collect(Collectors.toCollection(ArrayList::new));
    }

    private static Object queryValue(String sql) throws Exception {
        try (Statement stmt = Transaction.getConnection().createStatement(); ResultSet rs = stmt.executeQuery(sql)) {
            // The result of next() is not checked: a query with no row makes getObject throw,
            // while a NULL column returns null.
            rs.next();
            return rs.getObject(1);
        }
    }
}

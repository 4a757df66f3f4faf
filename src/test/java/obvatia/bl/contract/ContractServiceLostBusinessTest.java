/*
 * Checks ContractService.recordLostBusiness, which ends a lost customer or one of its activities
 * from a given date. It also checks averageCalculationStandardDeliveries and the job log helpers,
 * whose output goes to the database or to files. setUp inserts customer 1 with two products of
 * different activities, their customer product lines, delivery lines and product groups; each test
 * adds the rows its scenario needs. The obvatia.log.folder property sends every log file the
 * service writes to the rule's temporary folder, where tests count and read them. strings
 * normalises query results so dates compare as plain text.
 */
package obvatia.bl.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import obvatia.TestSupport;
import obvatia.bl.Main;
import obvatia.bl.applicationaccess.ContextAbsLogProcessJobCreation;
import obvatia.bl.applicationaccess.LogProcessJob;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GainLostReason;
import obvatia.bl.product.Activity;
import obvatia.bl.session.Session;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;

public class ContractServiceLostBusinessTest {

    /**
     * The date every ended row is expected to carry.
     */
    private static final Date INACTIVE = Date.valueOf("2027-03-31");
    /**
     * Message expected when the average calculation runs without its licence module.
     */
    private static final String NOT_IN_LICENCE = "Module AVERAGEBASEDSTANDARDS is not in the licence";

    @Rule
    public TemporaryFolder logFolder = new TemporaryFolder();

    private Session session;
    private ContractService service;

    @Before
    public void setUp() throws Exception {
        session = TestSupport.openSession();
        service = Main.getBean(ContractService.class);
        // JUnit creates the TemporaryFolder before this method runs and deletes it after each
        // test.
        System.setProperty("obvatia.log.folder", logFolder.getRoot().getPath());
        // customer 1: a shirt (activity 1) and a mat (activity 2), each with a current delivery line; the shirt also with a future one
        TestSupport.execute(
                "insert into CUSTOMER (CUSTOMER_ID, CUSTOMERNUMBER, NAME, STANDARDSBASEDON) values (1, 100, 'Lost', 2)",
                "insert into PRODUCT (PRODUCT_ID, CODE, TYPEOFMERCHANDISE, PRODUCTGROUP_ID, ACTIVITY_ID) values (10, 'SHIRT', 2, 50, 1)",
                "insert into PRODUCT (PRODUCT_ID, CODE, TYPEOFMERCHANDISE, PRODUCTGROUP_ID, ACTIVITY_ID) values (11, 'MAT', 3, 51, 2)",
                "insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, DATEINACTIVE) "
                        + "values (20, 1, 10, 1, 1, date '2026-01-01', date '9999-12-31')",
                "insert into PRODUCTLISTPERCUSTOMER (PRODUCTLISTPERCUSTOMER_ID, CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, DATEINACTIVE) "
                        + "values (21, 1, 11, 1, 1, date '2026-01-01', date '9999-12-31')",
                "insert into STANDARDDELIVERYLINE (STANDARDDELIVERYLINE_ID, PRODUCTLISTPERDISTRIBPOINT_ID, PRODUCTLISTPERCUSTOMER_ID, DATEACTIVE, DATEINACTIVE) "
                        + "values (30, 40, 20, date '2026-01-01', date '9999-12-31')",
                "insert into STANDARDDELIVERYLINE (STANDARDDELIVERYLINE_ID, PRODUCTLISTPERDISTRIBPOINT_ID, PRODUCTLISTPERCUSTOMER_ID, DATEACTIVE, DATEINACTIVE) "
                        + "values (31, 40, 20, date '2027-06-01', date '9999-12-31')",
                "insert into STANDARDDELIVERYLINE (STANDARDDELIVERYLINE_ID, PRODUCTLISTPERDISTRIBPOINT_ID, PRODUCTLISTPERCUSTOMER_ID, DATEACTIVE, DATEINACTIVE) "
                        + "values (32, 41, 21, date '2026-01-01', date '9999-12-31')",
                "insert into PRODUCTGROUPPERCUSTOMER (PRODUCTGROUPPERCUSTOMER_ID, CUSTOMER_ID, PRODUCTGROUP_ID) values (1, 1, 50)",
                "insert into PRODUCTGROUPPERCUSTOMER (PRODUCTGROUPPERCUSTOMER_ID, CUSTOMER_ID, PRODUCTGROUP_ID) values (2, 1, 51)");
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("obvatia.log.folder");
        TestSupport.closeSession();
    }

    @Test
    public void lostCustomerEndsEverythingFromTheDate() throws Exception {
        // Adds a wearer with inventory, a contract-per-customer row, a weighing category, a stop,
        // unique item 90, and an AUTOFLAG row whose flag 99 the check later finds on item 90.
        TestSupport.execute(
                "insert into WEARER (WEARER_ID, CUSTOMER_ID) values (60, 1)",
                "insert into WEAREREMPLOYMENT (WEAREREMPLOYMENT_ID, WEARER_ID) values (70, 60)",
                "insert into WEARERINVENTORY (WEARERINVENTORY_ID, WEAREREMPLOYMENT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID) values (80, 70, 10, 1, 1)",
                "insert into CONTRACTSPERCUSTOMER (CONTRACTSPERCUSTOMER_ID, CUSTOMER_ID) values (1, 1)",
                "insert into WEIGHINGCATEGORYPERCUSTOMER (WEIGHINGCATEGORYPERCUSTOMER_ID, CUSTOMER_ID, WEIGHINGCATEGORY_ID) values (1, 1, 7)",
                "insert into STOP (STOP_ID, STOPNUMBER, CUSTOMER_ID) values (1, 501, 1)",
                "insert into UNIQUEITEM (UNIQUEITEM_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, CUSTOMER_ID) values (90, 10, 1, 1, 1)",
                "insert into AUTOFLAG (AUTOFLAG_ID, EVENT, FLAG_ID) values (1, 13, 99)");
        List<String> messages = new ArrayList<>();
        Customer customer = new Customer(1);
        GainLostReason reason = new GainLostReason();
        reason.setID(3);

        // true ends the whole customer rather than one activity, and reason 3 is stored on the
        // ended rows. The last argument, 2027-04-01, becomes the start date of the unique item
        // flag.
        service.recordLostBusiness(TestSupport.callback(messages), customer, true, null, INACTIVE.getTime(), reason, null, true,
                Date.valueOf("2027-04-01").getTime());

        String date = "2027-03-31";
        assertEquals(Arrays.asList(date + " 3", date + " 3"),
                strings("select DATEINACTIVE || ' ' || GAINLOSTREASON_ID from PRODUCTLISTPERCUSTOMER order by 1"));
        assertEquals(Arrays.asList("30 " + date, "32 " + date), strings("select STANDARDDELIVERYLINE_ID || ' ' || DATEINACTIVE from STANDARDDELIVERYLINE order by 1"));
        // Each listed table has one distinct end date, the lost date.
        for (String table : Arrays.asList("CUSTOMER", "WEARER", "WEARERINVENTORY", "CONTRACTSPERCUSTOMER", "WEIGHINGCATEGORYPERCUSTOMER", "STOP")) {
            assertEquals(table, Arrays.asList(date), strings("select distinct DATEINACTIVE from " + table));
        }
        assertEquals(Arrays.asList("3"), strings("select GAINLOSTREASON_ID from CONTRACTSPERCUSTOMER"));
        assertEquals(Arrays.asList("N"), strings("select distinct ACTIVE from PRODUCTGROUPPERCUSTOMER"));
        assertEquals(Arrays.asList("90 99 2027-04-01"), strings("select UNIQUEITEM_ID || ' ' || FLAG_ID || ' ' || STARTDATE from UNIQUEITEMFLAG"));
        // messages.toString as the failure text shows what the callback actually received.
        assertTrue(messages.toString(), messages.stream().anyMatch(m -> m.endsWith("1 stops of the customer ended on 2027-03-31")));
    }

    @Test
    public void lostCustomerOnContractManagementEndsItsContractsAndLogsThem() throws Exception {
        // Contract 5 runs to 9999-12-31, with customer 1 on it through contract customer 6.
        TestSupport.execute(
                "insert into CONTRACT (CONTRACT_ID, CODE, DESCRIPTION, CATEGORY, SIGNDATE, STARTDATE, ENDDATE, TERMINATIONDATE) "
                        + "values (5, 'C5', 'Linen', 1, date '2025-12-01', date '2026-01-01', date '9999-12-31', date '9999-12-31')",
                "insert into CONTRACTCUSTOMER (CONTRACTCUSTOMER_ID, CONTRACT_ID, CUSTOMER_ID, STARTDATE, ENDDATE) values (6, 5, 1, date '2026-01-01', date '9999-12-31')");
        Customer customer = new Customer(1);
        // With contract usage 1, the check expects the contract customer row to end on the lost
        // date and a log file that names the contract.
        customer.setContractUsage(1);

        // No callback and no reason; the flag date is the application's maximum date.
        service.recordLostBusiness(null, customer, true, null, INACTIVE.getTime(), null, null, false, ABSUtil.getABSMaxDate().getTime());

        assertEquals(Arrays.asList("2027-03-31"), strings("select ENDDATE from CONTRACTCUSTOMER"));
        // A single log file, with a name ending in _Ok.log, lists the ended contract by code and
        // description.
        File[] logs = logFolder.getRoot().listFiles();
        assertEquals(1, logs.length);
        assertTrue(logs[0].getName().endsWith("_Ok.log"));
        assertTrue(Files.readString(logs[0].toPath()).contains("C5 Linen"));
    }

    @Test
    public void lostActivityLeavesTheOtherActivityActive() throws Exception {
        Activity garments = new Activity();
        garments.setID(1);

        // false with activity 1 ends only what belongs to the shirt, product 10.
        service.recordLostBusiness(null, new Customer(1), false, garments, INACTIVE.getTime(), null, null, false, INACTIVE.getTime());

        assertEquals(Arrays.asList("20 2027-03-31", "21 9999-12-31"),
                strings("select PRODUCTLISTPERCUSTOMER_ID || ' ' || DATEINACTIVE from PRODUCTLISTPERCUSTOMER order by 1"));
        assertEquals(Arrays.asList("30 2027-03-31", "32 9999-12-31"),
                strings("select STANDARDDELIVERYLINE_ID || ' ' || DATEINACTIVE from STANDARDDELIVERYLINE order by 1"));
        assertEquals(Arrays.asList("50 N", "51 Y"), strings("select PRODUCTGROUP_ID || ' ' || ACTIVE from PRODUCTGROUPPERCUSTOMER order by 1"));
        // The customer itself is not ended; strings turns the SQL null into the text "null".
        assertEquals(Arrays.asList("null"), strings("select DATEINACTIVE from CUSTOMER"));
    }

    @Test
    public void averageCalculationWithoutLicenceLogsToTheDatabaseAndChangesNothing() throws Exception {
        // LOGDESTINATION 0 for plant 1 sends the job's messages to the database. Delivery amount 5
        // and yesterday's packing note delivering 9 give the calculation data it could average.
        TestSupport.execute("insert into SETTING (SETTING_ID, PLANT_ID, CODE, SETTINGVALUE) values (9001, 1, 'LOGDESTINATION', '0')",
                "insert into STANDARDDELIVERYAMOUNT (STANDARDDELIVERYLINE_ID, DAYNUMBER, AMOUNT) values (30, 1, 5)",
                "insert into PACKINGNOTE (PACKINGNOTE_ID, CUSTOMER_ID, DISTRIBUTIONPOINT_ID, DELIVERYDATE, DAYNUMBER) values (1, 1, 2, current_date - 1, 1)",
                "insert into PACKINGNOTELINE (PACKINGNOTELINE_ID, PACKINGNOTE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DELIVEREDAMOUNT) values (1, 1, 10, 1, 1, 9)");
        PlantProcess plantProcess = plantProcess();

        service.averageCalculationStandardDeliveries(plantProcess);

        long jobID = plantProcess.getAbsLogProcessJob().getID();
        // Only rows of this job with message type 3 are read, and the licence message is the only
        // one expected.
        assertEquals(Arrays.asList(NOT_IN_LICENCE + " 3"), strings("select MESSAGE || ' ' || MESSAGETYPE from ABSLOGPROCESSJOBMESSAGE where ABSLOGPROCESSJOB_ID = " + jobID + " and MESSAGETYPE = 3"));
        // The amount stays 5: without the licence, nothing is recalculated.
        assertEquals(Arrays.asList("5"), strings("select AMOUNT from STANDARDDELIVERYAMOUNT"));
        // the failure log always goes to a file
        assertEquals(Arrays.asList("_Failed.log"), logFileEndings());

        // A standalone job named Dialog with process name "changed the PO"; showMessage is
        // expected to add "hello" to it as a type 1 message.
        ScheduledProcessLogFile log = service.createAbsLogProcessJob("Dialog", "changed the PO", null);
        service.showMessage(new ProxyCallbackProgressListener(), log, "hello");
        assertEquals(Arrays.asList("Dialog changed the PO hello 1"), strings("select J.NAME || ' ' || P.PROCESSNAME || ' ' || M.MESSAGE || ' ' || M.MESSAGETYPE "
                + " from ABSLOGPROCESSJOB J join ABSLOGPROCESSJOBPART P on P.ABSLOGPROCESSJOB_ID = J.ABSLOGPROCESSJOB_ID "
                + " join ABSLOGPROCESSJOBMESSAGE M on M.ABSLOGPROCESSJOB_ID = J.ABSLOGPROCESSJOB_ID"));
    }

    @Test
    public void averageCalculationLogsToTheFileWhenTheSettingSaysFile() throws Exception {
        // Setting 1 sends the job's log to a file.
        TestSupport.execute("insert into SETTING (SETTING_ID, PLANT_ID, CODE, SETTINGVALUE) values (9001, 1, 'LOGDESTINATION', '1')");

        service.averageCalculationStandardDeliveries(plantProcess());

        // No message reaches the database.
        assertEquals("0", strings("select count(*) from ABSLOGPROCESSJOBMESSAGE").get(0));
        // A normal log and a failure log; ".log" sorts before "_Failed.log" because '.' precedes
        // '_'.
        assertEquals(Arrays.asList(".log", "_Failed.log"), logFileEndings());
        for (File file : logFolder.getRoot().listFiles()) {
            // Each file holds the licence message followed by CR LF.
            assertTrue(Files.readString(file.toPath()).contains(NOT_IN_LICENCE + "\r\n"));
        }
    }

    private PlantProcess plantProcess() throws Exception {
        PlantProcess plantProcess = new PlantProcess();
        // The plant comes from the session's current business unit; the log file name, last run
        // and job object complete what the calculation reads.
        plantProcess.setPlant(session.getCurrentBusinessUnit().getPlant());
        plantProcess.setProcess(new ScheduledProcess());
        plantProcess.getProcess().setLogFileName("AverageCalculation");
        plantProcess.setLastRun(new Timestamp(System.currentTimeMillis()));
        plantProcess.setAbsLogProcessJob(Main.getBean(LogProcessJob.class)
                .createAbsLogProcessJobObject(new ContextAbsLogProcessJobCreation("AverageCalculation")));
        return plantProcess;
    }

    /**
     * Reduces each file name to one of two endings, so names with varying prefixes can be
     * compared; sort(null) uses natural String order.
     */
    private List<String> logFileEndings() {
        List<String> endings = new ArrayList<>();
        for (String name : logFolder.getRoot().list()) {
            endings.add(name.endsWith("_Failed.log") ? "_Failed.log" : ".log");
        }
        endings.sort(null);
        return endings;
    }

    /** A caller's progress display that keeps the messages it is shown. */

    private static List<String> strings(String sql) throws Exception {
        // rows may return dates with a midnight time; removing " 00:00:00" lets them match plain
        // dates, and String.valueOf keeps a null value as "null".
        List<String> values = new ArrayList<>();
        for (String value : TestSupport.rows(sql)) {
            values.add(String.valueOf(value).replace(" 00:00:00", ""));
        }
        return values;
    }
}

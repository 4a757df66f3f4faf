package obvatia.bl.applicationaccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import obvatia.TestSupport;
import obvatia.bl.session.AppServer;

public class ScheduledProcessLogFileTest {

    private File folder;

    @Before
    public void setUp() throws Exception {
        folder = Files.createTempDirectory("logs").toFile();
        System.setProperty("obvatia.log.folder", folder.getPath());
    }

    @After
    public void tearDown() {
        System.clearProperty("obvatia.log.folder");
        for (File file : folder.listFiles()) {
            file.delete();
        }
        folder.delete();
    }

    @Test
    public void writesTheLinesToTheFileOfTheRunInTheLogFolder() throws Exception {
        ScheduledProcessLogFile log = new ScheduledProcessLogFile("RecordLostBusiness", "20240315_101500", "_Ok", 3);
        File file = new File(folder, "RecordLostBusiness_20240315_101500_Ok.log");
        assertFalse(file.exists());

        log.addMessageLine("Contract");
        log.addMessageLinePlusNewLine("no price", 3);
        log.end();

        assertEquals("Contract\r\nno price\r\n", Files.readString(file.toPath()));
    }

    @Test
    public void writesInTheGivenFolderWhenTheDestinationIsTheFile() throws Exception {
        File sub = new File(folder, "ChangeFinishingMethod");
        ScheduledProcessLogFile log = new ScheduledProcessLogFile("ChangeFinishingMethod", "mask", 7, ScheduledProcessLogFile.DESTINATION_FILE,
                sub.getPath());

        log.addMessageLinePlusNewLine("");
        log.end();

        assertEquals("\r\n", Files.readString(new File(sub, "ChangeFinishingMethod_mask.log").toPath()));
        new File(sub, "ChangeFinishingMethod_mask.log").delete();
        sub.delete();
    }

    @Test
    public void readsTheLogDestinationOfThePlant() throws Exception {
        TestSupport.openSession();
        try {
            assertEquals(-1, ScheduledProcessLogFile.getSettingLogDestination(AppServer.getCurrentSession().getCurrentBusinessUnit().getPlant()));
            TestSupport.execute("insert into SETTING (SETTING_ID, PLANT_ID, CODE, SETTINGVALUE) values (1, 1, 'LOGDESTINATION', '2')");
            assertEquals(2, ScheduledProcessLogFile.getSettingLogDestination(AppServer.getCurrentSession().getCurrentBusinessUnit().getPlant()));
        } finally {
            TestSupport.closeSession();
        }
    }
}

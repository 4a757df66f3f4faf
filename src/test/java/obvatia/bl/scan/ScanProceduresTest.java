package obvatia.bl.scan;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import obvatia.TestSupport;
import obvatia.bl.Main;
import obvatia.bl.plant.Plant;

public class ScanProceduresTest {

    @Before
    public void setUp() {
        TestSupport.openSession();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.closeSession();
    }

    @Test
    public void readsTheDeliveryDeterminationOfThePlant() throws Exception {
        TestSupport.execute("insert into SETTING (SETTING_ID, PLANT_ID, CODE, SETTINGVALUE) values (1, null, 'DELIVERYDETERMINATION', '0')",
                "insert into SETTING (SETTING_ID, PLANT_ID, CODE, SETTINGVALUE) values (2, 2, 'DELIVERYDETERMINATION', '1')");
        ScanProcedures scanProcedures = Main.getBean(ScanProcedures.class);

        scanProcedures.initialize(null);
        assertEquals(0, scanProcedures.getDeliveryDetermination());
        scanProcedures.initialize(new Plant(2));
        assertEquals(1, scanProcedures.getDeliveryDetermination());
    }
}

package obvatia.dal.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import obvatia.TestSupport;
import obvatia.bl.Main;
import obvatia.exceptions.NoDataFoundException;

public class PDContractComponentGrmSettingsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.openSession();
        TestSupport.execute("insert into CONTRACTCOMPONENTGRMSETTINGS (CONTRACT_ID, NAMELABELLAYOUT_ID) values (7, 70)");
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.closeSession();
    }

    @Test
    public void removeDeletesTheSettingsOfTheContractAndThenFindsNone() throws Exception {
        IPDContractComponentGrmSettings pd = Main.getBean(IPDContractComponentGrmSettings.class);
        pd.remove(7, false);
        assertEquals(0, pd.existsNameLabelLayout(7));
        try {
            pd.remove(7, false);
            fail("no settings left to remove");
        } catch (NoDataFoundException expected) {
        }
    }
}

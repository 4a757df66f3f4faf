package obvatia.bl.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import obvatia.TestSupport;
import obvatia.exceptions.ServerArchipelException;

public class AppServerTest {

    @Before
    public void setUp() {
        TestSupport.openSession();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.closeSession();
    }

    @Test
    public void readsStatusesCompanyAndAutoFlags() throws Exception {
        TestSupport.execute("insert into STATUS (STATUS_ID, STATUSGROUP, CODE) values (5, 'GD', '10')",
                "insert into STATUS (STATUS_ID, STATUSGROUP, CODE) values (6, 'CO', '10')",
                "insert into SETTING (SETTING_ID, PLANT_ID, CODE, SETTINGVALUE) values (1, null, 'COMPANYSHORTNAME', 'VEN')",
                "insert into AUTOFLAG (AUTOFLAG_ID, PLANT_ID, EVENT, FLAG_ID) values (1, null, 13, 70)",
                "insert into AUTOFLAG (AUTOFLAG_ID, PLANT_ID, EVENT, FLAG_ID) values (2, 1, 13, 71)");

        assertEquals(5, AppServer.getInstance().getStatusID("GD", "10", Locale.ENGLISH));
        assertEquals("VEN", AppServer.getInstance().getCompanyShortName());
        assertEquals(Long.valueOf(71), AppServer.getInstance().getAutoFlag(13, 1));
        assertEquals(Long.valueOf(70), AppServer.getInstance().getAutoFlag(13, 2));
        assertNull(AppServer.getInstance().getAutoFlag(14, 1));
    }

    @Test(expected = ServerArchipelException.class)
    public void aMissingStatusIsAnError() throws Exception {
        AppServer.getInstance().getStatusID("GD", "99", Locale.ENGLISH);
    }
}

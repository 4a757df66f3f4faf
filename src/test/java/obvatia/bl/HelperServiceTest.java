package obvatia.bl;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import obvatia.TestSupport;

public class HelperServiceTest {

    @Before
    public void setUp() {
        TestSupport.openSession();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.closeSession();
    }

    @Test
    public void readsTheNumberOfARowById() throws Exception {
        TestSupport.execute("create table ROUTE (ROUTE_ID NUMBER(19) primary key, ROUTENUMBER NUMBER(10))",
                "insert into ROUTE (ROUTE_ID, ROUTENUMBER) values (4, 120)");

        assertEquals(120, HelperService.getIDByCode("ROUTE", "ROUTE_ID", "ROUTENUMBER", 4));
        assertEquals(-1, HelperService.getIDByCode("ROUTE", "ROUTE_ID", "ROUTENUMBER", 5));
    }
}

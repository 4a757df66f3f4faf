/*
 * Integration tests that seed one customer's delivery scheme, stop, route and wearer in the
 * database, then check how ContractService and DeliverySchemeProcedures pick the next delivery
 * date and the route that serves it. setUp opens a test session before it fetches the service bean
 * and inserts the shared rows, and tearDown closes that session. Every test starts from the
 * customer 10 data and adds only its own extra rows. Dates are fixed days of one week, and the
 * merchandise type is GARMENTS unless a test asks for another.
 */
package obvatia.bl.contract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import obvatia.TestSupport;
import obvatia.bl.Main;
import obvatia.bl.customer.DeliverySchemeProcedures;
import obvatia.bl.delivery.Route;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dto.DTODeliveryDateWithRouteStop;
import obvatia.dto.customer.DTORouteDeliveryDateInfo;
import obvatia.exceptions.ServerArchipelException;

public class ContractServiceNextDeliveryTest {

    /**
     * Five consecutive fixed days named by weekday. The scheme day numbers below count Monday as
     * 1, so MON matches day 1 and THU matches day 4.
     */
    private static final Date MON = Date.valueOf("2026-12-07");
    private static final Date TUE = Date.valueOf("2026-12-08");
    private static final Date WED = Date.valueOf("2026-12-09");
    private static final Date THU = Date.valueOf("2026-12-10");
    private static final Date FRI = Date.valueOf("2026-12-11");
    /**
     * scheme() writes every row with this type of merchandise. A row of another type, such as type
     * 1 in the department test, is not used by a GARMENTS query.
     */
    private static final int GARMENTS = 2;

    private ContractService service;

    @Before
    public void setUp() throws Exception {
        TestSupport.openSession();
        service = Main.getBean(ContractService.class);
        // customer 10: garments on Tuesday and Thursday; route 50 (number 7) of plant 1 calls at its stop 30 (number 12) on Thursday
        TestSupport.execute(scheme(1, 10, "null", 2), scheme(2, 10, "null", 4),
                "insert into STOP (STOP_ID, STOPNUMBER, CUSTOMER_ID) values (30, 12, 10)",
                "insert into ROUTE (ROUTE_ID, PLANT_ID, ROUTENUMBER) values (50, 1, 7)",
                "insert into ROUTESTOP (ROUTESTOP_ID, ROUTE_ID, STOP_ID, DAYNUMBER) values (60, 50, 30, 4)",
                "insert into WEARER (WEARER_ID, CUSTOMER_ID) values (70, 10)",
                "insert into WEAREREMPLOYMENT (WEAREREMPLOYMENT_ID, WEARER_ID, DISTRIBUTIONPOINT_ID, EMPLOYMENTSTATUS) values (71, 70, 80, 1)");
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.closeSession();
    }

    @Test
    public void nextDeliveryDateAndTheRouteThatServesIt() throws Exception {
        // Without a route, the date comes from the scheme alone: Tuesday is the first scheme day
        // after Monday, even though no route calls on Tuesday.
        assertEquals(TUE, service.getNextDeliveryDate(MON, 10, -1, GARMENTS, false));
        // Asking for a route of plant 1 moves the date to Thursday, the only day route 50 stops at
        // stop 30. Starting from Wednesday gives the same answer.
        assertDateAndRoute(THU, 50L, service.getNextDeliveryDateAndRouteStop(MON, 1, 10, GARMENTS, false, -1));
        assertDateAndRoute(THU, 50L, service.getNextDeliveryDateAndRouteStop(WED, 1, 10, GARMENTS, false, -1));
        // The list form holds the date at index 0 and the Route at index 1.
        ArrayList<?> dateAndRoute = service.getNextDeliveryDateAndRouteWithRouteStop(MON, 10, -1, GARMENTS, false, -1);
        assertEquals(THU, dateAndRoute.get(0));
        assertEquals(50, ((Route) dateAndRoute.get(1)).getID());

        // The wearer form takes its start as epoch milliseconds and resolves wearer 70 through
        // customer 10's stop. Route number 7, stop number 12 and route stop 60 all come from the
        // rows inserted in setUp.
        DTODeliveryDateWithRouteStop wearer = service.getNextDeliveryDateWithRouteStopFromWearer(MON.getTime(), 10, -1, GARMENTS, false, 70, -1, true);
        assertEquals(THU, new Date(wearer.getLplannedOutDate()));
        assertEquals(7, wearer.getPlannedOutRouteNumber());
        assertEquals(12, wearer.getPlannedOutStopNumber());
        assertEquals(60, wearer.getRouteStopID());
    }

    @Test
    public void nonBusinessDayIsSkippedOnlyWhenAsked() throws Exception {
        // Tuesday becomes a non-business day for plant 1. Only the call with the last flag true
        // skips it and falls through to the next scheme day, Thursday.
        TestSupport.execute("insert into NONBUSINESSDAY (NONBUSINESSDAY_ID, PLANT_ID, NONBUSINESSDATE) values (1, 1, date '2026-12-08')");
        assertEquals(TUE, service.getNextDeliveryDate(MON, 10, -1, GARMENTS, false));
        assertEquals(THU, service.getNextDeliveryDate(MON, 10, -1, GARMENTS, true));
    }

    @Test
    public void customerWithoutRouteStopsGetsTheSchemeDateAndNoRoute() throws Exception {
        // Customer 11 gets a Tuesday scheme but no stop, while customer 12 gets no scheme at all.
        TestSupport.execute(scheme(3, 11, "null", 2));
        // Without a route stop, the scheme date still comes back, but with a null route.
        assertDateAndRoute(TUE, null, service.getNextDeliveryDateAndRouteStop(MON, 1, 11, GARMENTS, false, -1));
        assertEquals(Arrays.asList(TUE, null), service.getNextDeliveryDateAndRouteWithRouteStop(MON, 11, -1, GARMENTS, false, -1));
        assertEquals(TUE, service.getNextDeliveryDateWithRouteStop(MON, 11, -1, GARMENTS, false, -1));
        // For a customer with no delivery scheme, getNextDeliveryDate throws instead of returning
        // a date.
        try {
            service.getNextDeliveryDate(MON, 12, -1, GARMENTS, false);
            fail("a customer without delivery scheme has a delivery date");
        } catch (ServerArchipelException expected) {
        }
    }

    @Test
    public void movedStopGivesItsDrivingDate() throws Exception {
        // Thursday 10 moved to route 51 on Friday 11; Thursday 17 moved out to Monday 14
        TestSupport.execute("insert into ROUTECONTROL (ROUTECONTROL_ID, ROUTE_ID, DRIVINGDATE) values (90, 51, date '2026-12-11')",
                "insert into ROUTECONTROL (ROUTECONTROL_ID, ROUTE_ID, DRIVINGDATE) values (91, 50, date '2026-12-14')",
                "insert into MOVEDSTOP (MOVEDSTOP_ID, ROUTESTOP_ID, ROUTECONTROL_ID, ORIGINALDATE, MOVETYPE) values (1, 60, 90, date '2026-12-10', 3)",
                "insert into MOVEDSTOP (MOVEDSTOP_ID, ROUTESTOP_ID, ROUTECONTROL_ID, ORIGINALDATE, MOVETYPE) values (2, 60, 91, date '2026-12-17', 2)");
        // Thursday's call was moved to route 51 on the Friday. From Wednesday the next delivery is
        // therefore Friday on route 51, not Thursday on route 50.
        assertDateAndRoute(FRI, 51L, service.getNextDeliveryDateAndRouteStop(WED, 1, 10, GARMENTS, false, -1));
        // Starting the day after FRI, the next date is the Monday that is the driving date of
        // route control 91, where the following Thursday's call was moved.
        assertEquals(Date.valueOf("2026-12-14"), service.getNextDeliveryDateWithinTrans(Date.valueOf("2026-12-12"), 10, -1, GARMENTS, false, true, 0, -1));

        DeliverySchemeProcedures procedures = Main.getBean(DeliverySchemeProcedures.class);
        // The Monday that received the moved-in stop counts as visited, and the Thursday whose
        // stop was moved out does not. The untouched Thursday two weeks after THU counts, but not
        // when the two flags are swapped.
        assertTrue(procedures.isCustomerVisitedOrHasMovedInStop(Date.valueOf("2026-12-14"), 10, true, false));
        assertFalse(procedures.isCustomerVisitedOrHasMovedInStop(Date.valueOf("2026-12-17"), 10, true, false));
        assertTrue(procedures.isCustomerVisitedOrHasMovedInStop(Date.valueOf("2026-12-24"), 10, true, false));
        assertFalse(procedures.isCustomerVisitedOrHasMovedInStop(Date.valueOf("2026-12-24"), 10, false, true));
    }

    @Test
    public void departmentAndTypeOfMerchandiseFilterTheSchemes() throws Exception {
        // customer 12: Monday for all departments, Wednesday for department 5, Friday for department 6; linen on Tuesday
        TestSupport.execute(scheme(4, 12, "null", 1), scheme(5, 12, "5", 3), scheme(6, 12, "6", 5),
                "insert into CUSTOMERDELIVERYSCHEME (CUSTOMERDELIVERYSCHEME_ID, CUSTOMER_ID, TYPEOFMERCHANDISE, DAYNUMBER) values (7, 12, 1, 2)");
        // Department 6 sees the general Monday row and its own Friday row but not department 5's
        // Wednesday, so from Tuesday it gets Friday. With -1 all departments' rows count, and
        // Wednesday wins.
        assertEquals(FRI, service.getNextDeliveryDate(TUE, 12, 6, GARMENTS, false));
        assertEquals(WED, service.getNextDeliveryDate(TUE, 12, -1, GARMENTS, false));
        // Type 1 reads only the Tuesday linen row, and a scheme day equal to the start date is
        // returned unchanged.
        assertEquals(TUE, service.getNextDeliveryDate(TUE, 12, 6, 1, false));
        // The result lists the day numbers of the customer's GARMENTS rows across all departments,
        // 1, 3 and 5, and leaves out the type-1 row.
        assertEquals(new ArrayList<>(Arrays.asList(1, 3, 5)), Main.getBean(IPDCustomer.class).getAllDeliveryDays(12, GARMENTS));
    }

    @Test
    public void uniqueItemRouteTakesTheRoutesOfTheCustomersProcessingPlant() throws Exception {
        // customer 10 is processed in plant 3, whose route 52 (number 9) calls at stop 30 on Tuesday
        TestSupport.execute("update SETTING set SETTINGVALUE = '1' where CODE = 'DELIVERYDETERMINATION'",
                "insert into BUSINESSUNIT (BUSINESSUNIT_ID, PLANT_ID) values (2, 3)",
                "insert into CUSTOMERACTIVITIES (CUSTOMERACTIVITIES_ID, CUSTOMER_ID, ACTIVITY_ID, PROCESSINGBU_ID) values (1, 10, 1, 2)",
                "insert into ROUTE (ROUTE_ID, PLANT_ID, ROUTENUMBER) values (52, 3, 9)",
                "insert into ROUTESTOP (ROUTESTOP_ID, ROUTE_ID, STOP_ID, DAYNUMBER) values (61, 52, 30, 2)");
        // With DELIVERYDETERMINATION at 1 and customer 10 processed in plant 3, the wearer lookup
        // takes plant 3's routes. That gives Tuesday on route number 9 at route stop 61, instead
        // of Thursday on route 50 as in the first test.
        DTODeliveryDateWithRouteStop wearer = service.getNextDeliveryDateWithRouteStopFromWearer(MON.getTime(), 10, -1, GARMENTS, false, 70, -1, true);
        assertEquals(TUE, new Date(wearer.getLplannedOutDate()));
        assertEquals(9, wearer.getPlannedOutRouteNumber());
        assertEquals(61, wearer.getRouteStopID());
    }

    /**
     * Builds a GARMENTS scheme insert. departmentID is spliced in as raw SQL text, so passing
     * "null" stores a row with no department, which applies to every department.
     */
    private static String scheme(long id, long customerID, String departmentID, int dayNumber) {
        return "insert into CUSTOMERDELIVERYSCHEME (CUSTOMERDELIVERYSCHEME_ID, CUSTOMER_ID, DEPARTMENT_ID, TYPEOFMERCHANDISE, DAYNUMBER) values ("
                + id + ", " + customerID + ", " + departmentID + ", " + GARMENTS + ", " + dayNumber + ")";
    }

    /**
     * A null routeID means the info must carry no route at all; otherwise the route's ID must
     * match.
     */
    private static void assertDateAndRoute(Date date, Long routeID, DTORouteDeliveryDateInfo info) {
        assertEquals(date, info.getDeliveryDate());
        Route route = info.getRoute();
        if (routeID == null) {
            assertNull(route);
        } else {
            assertEquals(routeID.longValue(), route.getID());
        }
    }
}

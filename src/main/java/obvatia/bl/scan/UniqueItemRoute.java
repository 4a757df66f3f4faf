/*
 * Holds where and when a unique item is planned to go out, as a date, a route and a route stop,
 * plus the stop it last went out on. It has no logic; the fields are set independently, so nothing
 * here keeps the route stop consistent with the route.
 */
package obvatia.bl.scan;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.Stop;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.RouteStop;

/**
 * The planned delivery of a unique item: date, route, route stop and the last stop it went out on.
 */
public class UniqueItemRoute extends PersistentObject {

    private Date plannedOutDate;
    private Route plannedOutRoute;
    private RouteStop plannedOutRS;
    /**
     * A billing Stop, a different type from the delivery RouteStop above.
     */
    private Stop lastOutStop;

    public Date getPlannedOutDate() {
        return plannedOutDate;
    }

    public void setPlannedOutDate(Date plannedOutDate) {
        this.plannedOutDate = plannedOutDate;
    }

    public Route getPlannedOutRoute() {
        return plannedOutRoute;
    }

    public void setPlannedOutRoute(Route plannedOutRoute) {
        this.plannedOutRoute = plannedOutRoute;
    }

    public RouteStop getPlannedOutRS() {
        return plannedOutRS;
    }

    public void setPlannedOutRS(RouteStop plannedOutRS) {
        this.plannedOutRS = plannedOutRS;
    }

    public Stop getLastOutStop() {
        return lastOutStop;
    }

    public void setLastOutStop(Stop lastOutStop) {
        this.lastOutStop = lastOutStop;
    }
}

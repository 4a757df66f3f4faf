package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A stop of a route at a customer's delivery point, with its stop number.
 */
public class RouteStop extends PersistentObject {

    private Route route;
    private long stopID;
    private int stopNumber;

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public long getStopID() {
        return stopID;
    }

    public void setStopID(long stopID) {
        this.stopID = stopID;
    }

    public int getStopNumber() {
        return stopNumber;
    }

    public void setStopNumber(int stopNumber) {
        this.stopNumber = stopNumber;
    }
}

/*
 * Ties a stop number within a route control run to the route stop it serves, along with a
 * whole-number delivery fee. It holds only references and does not add itself to the RouteControl.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.RouteStop;

/**
 * A stop made (or moved) in a route control run, at a route stop.
 */
public class Stop extends PersistentObject {

    private RouteControl routeControl;
    private RouteStop routeStop;
    private int stopNumber;

    public RouteControl getRouteControl() {
        return routeControl;
    }

    public void setRouteControl(RouteControl routeControl) {
        this.routeControl = routeControl;
    }

    public RouteStop getRouteStop() {
        return routeStop;
    }

    public void setRouteStop(RouteStop routeStop) {
        this.routeStop = routeStop;
    }

    public int getStopNumber() {
        return stopNumber;
    }

    public void setStopNumber(int stopNumber) {
        this.stopNumber = stopNumber;
    }

    /**
     * An int that can only be read in this class; it starts at 0.
     */
    private int deliveryFee;

    public int getDeliveryFee() {
        return deliveryFee;
    }
}

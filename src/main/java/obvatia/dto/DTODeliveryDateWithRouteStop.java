/*
 * Serializable carrier of a planned delivery as plain longs: the date, the route id and number,
 * the stop id and number, and the route stop id. Unset fields stay 0.
 */
package obvatia.dto;

import java.io.Serializable;

/**
 * The planned delivery date of an item with the route and stop it goes out on.
 */
public class DTODeliveryDateWithRouteStop implements Serializable {

    /**
     * The date is kept as a long rather than a Date, so converting it to and from a date is left
     * to whoever fills and reads it.
     */
    private long lplannedOutDate;
    private long plannedOutRouteID;
    private long plannedOutRouteNumber;
    private long plannedOutStopID;
    private long plannedOutStopNumber;
    private long routeStopID;

    public long getLplannedOutDate() {
        return lplannedOutDate;
    }

    public void setLplannedOutDate(long lplannedOutDate) {
        this.lplannedOutDate = lplannedOutDate;
    }

    public long getPlannedOutRouteID() {
        return plannedOutRouteID;
    }

    public void setPlannedOutRouteID(long plannedOutRouteID) {
        this.plannedOutRouteID = plannedOutRouteID;
    }

    public long getPlannedOutRouteNumber() {
        return plannedOutRouteNumber;
    }

    public void setPlannedOutRouteNumber(long plannedOutRouteNumber) {
        this.plannedOutRouteNumber = plannedOutRouteNumber;
    }

    public long getPlannedOutStopID() {
        return plannedOutStopID;
    }

    public void setPlannedOutStopID(long plannedOutStopID) {
        this.plannedOutStopID = plannedOutStopID;
    }

    public long getPlannedOutStopNumber() {
        return plannedOutStopNumber;
    }

    public void setPlannedOutStopNumber(long plannedOutStopNumber) {
        this.plannedOutStopNumber = plannedOutStopNumber;
    }

    public long getRouteStopID() {
        return routeStopID;
    }

    public void setRouteStopID(long routeStopID) {
        this.routeStopID = routeStopID;
    }
}

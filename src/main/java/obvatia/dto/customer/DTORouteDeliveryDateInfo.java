package obvatia.dto.customer;

import java.io.Serializable;
import java.sql.Date;

import obvatia.bl.delivery.Route;

/**
 * A delivery date with the route that delivers on it (null when no route stop serves the customer).
 */
public class DTORouteDeliveryDateInfo implements Serializable {

    private final Route route;
    private final Date deliveryDate;

    public DTORouteDeliveryDateInfo(Route route, Date deliveryDate) {
        this.route = route;
        this.deliveryDate = deliveryDate;
    }

    public Route getRoute() {
        return route;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }
}

package obvatia.dal.billing;

import java.util.ArrayList;
import java.sql.Date;

import obvatia.bl.customer.Customer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;

/**
 * Reads and writes the stops of the route control runs.
 */
public interface IPDStop {

    /** Ends the customer's stops from the inactive date on, telling the progress to the listener. */
    void setStopsInactive(ProxyCallbackProgressListener proxyPL, Customer customer, Date inactiveDate) throws ServerArchipelException;

    /**
     * The customer's stops from the start to the end date for the delivery fee value, as a raw
     * list.
     */
    ArrayList getStopsForCustomer(long customerID, int deliveryFee, Date startDate, Date endDate) throws ServerArchipelException;
}

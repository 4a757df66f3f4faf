package obvatia.dal.customer;

import obvatia.bl.customer.DeliveryDay;
import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.customer.Customer;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes customers.
 */
public interface IPDCustomer extends IPersistenceDelegate<Customer> {

    /** Ends the customer on the date. */
    void setCustomerInactive(Customer customer, Date inactiveDate) throws ServerArchipelException;

    /** The customers of the plant whose standard deliveries are computed from the average delivered quantities. */
    ArrayList<Customer> getAllCustomersForAverageCalcDelStd(long plantID) throws ServerArchipelException;

    /** The customer with its related customers (debtor, master account, common and other customer). */
    Customer getCustomerRelatedInfo(long customerID) throws ServerArchipelException;

    /** The days of the week (1 Monday .. 7 Sunday) the customer is delivered with the type of merchandise (1 linen, 2 garments). */
    ArrayList<Integer> getAllDeliveryDays(long customerID, int typeOfMerchandise) throws ServerArchipelException;

    ArrayList<Customer> getCustomersOfRouteStop(long routeStopID, Date date) throws ServerArchipelException;

    Date getLastInvoiceDate(long customerID) throws ServerArchipelException;

    boolean getUseProdSizeSurchargePricing(long customerID) throws ServerArchipelException;

    ArrayList<DeliveryDay> loadDeliveryDays(long customerID, int typeOfMerchandise) throws ServerArchipelException;
}

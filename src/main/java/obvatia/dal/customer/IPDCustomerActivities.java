package obvatia.dal.customer;

import obvatia.bl.customer.CustomerActivities;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads the activities of customers and the business units that process them.
 */
public interface IPDCustomerActivities {

    /** The business unit that processes the product for the customer. */
    long getProcessBUForProduct(long customerID, long productID) throws ServerArchipelException;

    /** The plant of the business unit that processes the customer. */
    long getPlantIDForProcessingBUForCustomer(long customerID) throws ServerArchipelException;

    /** The plant of the business unit that processes the customer's product list line. */
    long getPlantIDForProcessingBUForPLPC(long plpcID) throws ServerArchipelException;

    CustomerActivities getCustomerActivityIncludeNotRelated(long customerID) throws ServerArchipelException;
}

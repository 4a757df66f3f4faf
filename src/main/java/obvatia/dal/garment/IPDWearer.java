package obvatia.dal.garment;

import java.sql.Date;

import obvatia.bl.customer.Customer;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes wearers.
 */
public interface IPDWearer {

    /** The delivery point of the wearer's latest employment with the status (1: current); -1 when there is none. */
    long getDeliveryPointOfEmployment(long wearerID, int employmentStatus) throws ServerArchipelException;

    /** Marks all wearers of the customer inactive from the date on. */
    void setWearerInactive(Customer customer, Date inactiveDate) throws ServerArchipelException;

    /** The number of the customer's wearers active on the date, with a current employment at the distribution point (-1: any). */
    long getCountActiveWearersPerCustomer(long customerID, Date date, long distributionPointID) throws ServerArchipelException;
}

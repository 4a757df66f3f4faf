package obvatia.dal.garment;

import java.sql.Date;

import obvatia.bl.customer.Customer;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes wearers.
 */
public interface IPDWearer {

    long getDeliveryPointOfEmployment(long wearerID, int employmentStatus) throws ServerArchipelException;

    /** Marks all wearers of the customer inactive from the date on. */
    void setWearerInactive(Customer customer, Date inactiveDate) throws ServerArchipelException;
}

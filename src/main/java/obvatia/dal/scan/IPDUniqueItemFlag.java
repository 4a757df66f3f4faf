package obvatia.dal.scan;

import java.sql.Date;

import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the flags on unique items.
 */
public interface IPDUniqueItemFlag {

    /** Flags the customer's unique items from the start date, or moves the start date of the flag they have. */
    void createOrUpdateUniqueItemFlag(long customerID, Date startDate) throws ServerArchipelException;
}

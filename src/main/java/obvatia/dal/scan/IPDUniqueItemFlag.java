package obvatia.dal.scan;

import java.sql.Date;

import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the flags on unique items.
 */
public interface IPDUniqueItemFlag {

    /** Flags the customer's unique items from the start date, or moves the start date of the flag they have. */
    void createOrUpdateUniqueItemFlag(long customerID, Date startDate) throws ServerArchipelException;

    /**
     * The same, on the customer's mats (type of merchandise 3) only when matsOnly, and on its items of the product, size and
     * finishing method unless productID is -1. The flag is the one the plant puts when a customer quits (auto flag 13);
     * without one nothing is flagged.
     */
    void createOrUpdateUniqueItemFlag(long customerID, Date startDate, boolean matsOnly, long productID, long sizeDefinitionID, long finishingMethodID)
            throws ServerArchipelException;
}

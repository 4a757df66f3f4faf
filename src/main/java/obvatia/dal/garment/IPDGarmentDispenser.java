package obvatia.dal.garment;

import obvatia.exceptions.ServerArchipelException;

/**
 * Reads the garment dispensers of customers.
 */
public interface IPDGarmentDispenser {

    /** The code of the customer's first garment dispenser, null when it has none. */
    String getFirstGarmentDispenserCode(long customerID, boolean onlyActive) throws ServerArchipelException;
}

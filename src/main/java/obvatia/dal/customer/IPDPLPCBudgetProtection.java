package obvatia.dal.customer;

import obvatia.exceptions.ServerArchipelException;

/**
 * Reads the budget protection of customers' product list lines.
 */
public interface IPDPLPCBudgetProtection {

    /** The merchandise buyout percentage of the line's budget protection, 0 when it has none. */
    double getMBYOPercentage(long plpcID) throws ServerArchipelException;
}

package obvatia.dal.customer;

import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the rent prices of customers' product list lines.
 */
public interface IPDCustomerRentPrice {

    /** Copies the rent prices of one product list line to another. */
    void copyCustomerRentPrice(long fromPLPCID, long toPLPCID) throws ServerArchipelException;
}

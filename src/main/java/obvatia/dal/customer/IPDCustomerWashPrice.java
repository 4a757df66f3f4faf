package obvatia.dal.customer;

import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the wash prices of customers' product list lines.
 */
public interface IPDCustomerWashPrice {

    /** Copies the wash prices of one product list line to another. */
    void copyCustomerWashPrice(long fromPLPCID, long toPLPCID) throws ServerArchipelException;
}

package obvatia.dal.customer;

import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the wash discounts of customers' product list lines.
 */
public interface IPDCustomerWashDiscount {

    /** Copies the wash discounts of one product list line to another. */
    void copyCustomerWashDiscount(long fromPLPCID, long toPLPCID) throws ServerArchipelException;
}

package obvatia.dal.customer;

import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the rent discounts of customers' product list lines.
 */
public interface IPDCustomerRentDiscount {

    /** Copies the rent discounts of one product list line to another. */
    void copyCustomerRentDiscount(long fromPLPCID, long toPLPCID) throws ServerArchipelException;
}

package obvatia.dal.customer;

import java.util.List;

import obvatia.bl.customer.ProductConversion;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads the product conversions of customers.
 */
public interface IPDProductConversion {

    /** The number of product conversions that use the line. */
    int getNumberOfDependentRecords(ProductListPerCustomer plpc) throws ServerArchipelException;

    /** The customer's conversions from the source product to the destination product (-1 for any). */
    List<ProductConversion> getProductConversion(long customerID, long sourceProductID, long destinationProductID) throws ServerArchipelException;
}

package obvatia.dal.customer;

import java.util.List;

import obvatia.bl.customer.ProductConversionLine;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the lines of product conversions.
 */
public interface IPDProductConversionLine extends IPersistenceDelegate<ProductConversionLine> {

    /** The conversion lines from the source line or to the destination line, for the department and distribution point (-1 for any). */
    List<ProductConversionLine> getProductLineToConvertTo(long sourcePLPCID, long destinationPLPCID, long departmentID, long distributionPointID) throws ServerArchipelException;
}

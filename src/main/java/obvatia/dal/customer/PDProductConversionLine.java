package obvatia.dal.customer;

import java.util.List;
import obvatia.bl.customer.ProductConversionLine;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDProductConversionLine.
 */
@Repository
public final class PDProductConversionLine extends PersistenceDelegate<ProductConversionLine> implements IPDProductConversionLine {

    @Override
    public List<ProductConversionLine> getProductLineToConvertTo(long sourcePLPCID, long destinationPLPCID, long departmentID, long distributionPointID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getProductLineToConvertTo");
    }
}

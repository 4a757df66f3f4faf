package obvatia.dal.customer;

import java.util.List;
import obvatia.bl.customer.ProductConversion;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDProductConversion.
 */
@Repository
public final class PDProductConversion extends PersistenceDelegate<ProductConversion> implements IPDProductConversion {

    @Override
    public int getNumberOfDependentRecords(ProductListPerCustomer plpc) throws ServerArchipelException {
        throw new UnsupportedOperationException("getNumberOfDependentRecords");
    }

    @Override
    public List<ProductConversion> getProductConversion(long customerID, long sourceProductID, long destinationProductID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getProductConversion");
    }
}

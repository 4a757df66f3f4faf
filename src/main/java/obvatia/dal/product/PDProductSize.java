package obvatia.dal.product;

import java.util.ArrayList;
import obvatia.bl.product.ProductSize;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDProductSize.
 */
@Repository
public final class PDProductSize extends PersistenceDelegate<ProductSize> implements IPDProductSize {

    @Override
    public ArrayList<ProductSize> loadAll(long productID) throws ServerArchipelException {
        throw new UnsupportedOperationException("loadAll");
    }
}

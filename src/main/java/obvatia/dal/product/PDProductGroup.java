package obvatia.dal.product;

import obvatia.bl.product.ProductGroup;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDProductGroup.
 */
@Repository
public final class PDProductGroup extends PersistenceDelegate<ProductGroup> implements IPDProductGroup {

    @Override
    public ProductGroup getProductGroupForProduct(long productID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getProductGroupForProduct");
    }
}

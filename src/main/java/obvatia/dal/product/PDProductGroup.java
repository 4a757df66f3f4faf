package obvatia.dal.product;

import obvatia.bl.product.ProductGroup;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads the product groups of products (PRODUCT.PRODUCTGROUP_ID).
 */
@Repository
public final class PDProductGroup extends PersistenceDelegate<ProductGroup> implements IPDProductGroup {

    /** The group of the product, with id 0 when it has none; null when there is no such product. */
    @Override
    public ProductGroup getProductGroupForProduct(long productID) throws ServerArchipelException {
        return queryOne(" select PRODUCTGROUP_ID from PRODUCT where PRODUCT_ID = ? ", rs -> {
            ProductGroup productGroup = new ProductGroup();
            productGroup.setID(rs.getLong(1));
            return productGroup;
        }, productID);
    }
}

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

    @Override
    public ProductGroup getProductGroupForProduct(long productID) throws ServerArchipelException {
        return queryOne(" select PRODUCTGROUP_ID from PRODUCT where PRODUCT_ID = ? and PRODUCTGROUP_ID is not null ", rs -> {
            ProductGroup productGroup = new ProductGroup();
            productGroup.setID(rs.getLong(1));
            return productGroup;
        }, productID);
    }
}

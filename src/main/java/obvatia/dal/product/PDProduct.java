package obvatia.dal.product;

import obvatia.bl.customer.Customer;
import obvatia.bl.product.Product;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDProduct.
 */
@Repository
public final class PDProduct extends PersistenceDelegate<Product> implements IPDProduct {

    @Override
    public void createPgpcAndCustomerActivities(Product product, Customer customer) throws ServerArchipelException {
        throw new UnsupportedOperationException("createPgpcAndCustomerActivities");
    }

    @Override
    public String getDescription(long productID, long languageID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getDescription");
    }
}

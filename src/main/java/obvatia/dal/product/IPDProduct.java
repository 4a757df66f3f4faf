package obvatia.dal.product;

import obvatia.bl.customer.Customer;
import obvatia.bl.product.Product;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes products.
 */
public interface IPDProduct extends IPersistenceDelegate<Product> {

    /** The product's description in the language, null when it has none in it. */
    String getDescription(long productID, long languageID) throws ServerArchipelException;

    /** Gives the customer the product's group and the activity of the product, where it has them not yet. */
    void createPgpcAndCustomerActivities(Product product, Customer customer) throws ServerArchipelException;
}

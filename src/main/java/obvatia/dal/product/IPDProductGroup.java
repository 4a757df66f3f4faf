/*
 * Declares a lookup of the product group a product belongs to, by product id.
 */
package obvatia.dal.product;

import obvatia.bl.product.ProductGroup;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads product groups.
 */
public interface IPDProductGroup {

    ProductGroup getProductGroupForProduct(long productID) throws ServerArchipelException;
}

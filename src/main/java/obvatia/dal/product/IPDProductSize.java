package obvatia.dal.product;

import java.util.ArrayList;

import obvatia.bl.product.ProductSize;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads the sizes of a product.
 */
public interface IPDProductSize {

    /** All sizes of the product, the size "*" among them. */
    ArrayList<ProductSize> loadAll(long productID) throws ServerArchipelException;
}

package obvatia.dal.product;

import obvatia.exceptions.ServerArchipelException;

/**
 * Reads size types.
 */
public interface IPDSizeType {

    /** The code of the size type of the product. */
    String getSizeTypeCodeForProduct(long productID) throws ServerArchipelException;
}

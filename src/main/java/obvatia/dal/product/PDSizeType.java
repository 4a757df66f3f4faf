package obvatia.dal.product;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads the size types of products (SIZETYPE).
 */
@Repository
public final class PDSizeType extends PersistenceDelegate<PersistentObject> implements IPDSizeType {

    /** The code of the size type of the product; null when it has none. */
    @Override
    public String getSizeTypeCodeForProduct(long productID) throws ServerArchipelException {
        return queryOne("select T.CODE from PRODUCT P join SIZETYPE T on T.SIZETYPE_ID = P.SIZETYPE_ID where P.PRODUCT_ID = ?", rs -> rs.getString(1), productID);
    }
}

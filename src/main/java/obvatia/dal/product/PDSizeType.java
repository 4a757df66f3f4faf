package obvatia.dal.product;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDSizeType.
 */
@Repository
public final class PDSizeType extends PersistenceDelegate<PersistentObject> implements IPDSizeType {

    @Override
    public String getSizeTypeCodeForProduct(long productID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getSizeTypeCodeForProduct");
    }
}

package obvatia.dal.product;

import java.util.ArrayList;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDSizeDefinition.
 */
@Repository
public final class PDSizeDefinition extends PersistenceDelegate<SizeDefinition> implements IPDSizeDefinition {

    @Override
    public long getSizeStarID() throws ServerArchipelException {
        throw new UnsupportedOperationException("getSizeStarID");
    }

    @Override
    public void loadProductAllSizeDefined(ArrayList<SizeDefinition> sizeDefinitions, long customerID, long productID) throws ServerArchipelException {
        throw new UnsupportedOperationException("loadProductAllSizeDefined");
    }
}

package obvatia.dal.product;

import java.util.ArrayList;
import obvatia.bl.product.SizeBillGroupPerProdGroup;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDSizeBillGroupPerProdGroup.
 */
@Repository
public final class PDSizeBillGroupPerProdGroup extends PersistenceDelegate<SizeBillGroupPerProdGroup> implements IPDSizeBillGroupPerProdGroup {

    @Override
    public ArrayList<SizeBillGroupPerProdGroup> loadAll(long productGroupID) throws ServerArchipelException {
        throw new UnsupportedOperationException("loadAll");
    }
}

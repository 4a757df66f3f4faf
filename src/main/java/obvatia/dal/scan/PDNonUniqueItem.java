package obvatia.dal.scan;

import java.util.List;
import obvatia.bl.scan.NonUniqueItem;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDNonUniqueItem.
 */
@Repository
public final class PDNonUniqueItem extends PersistenceDelegate<NonUniqueItem> implements IPDNonUniqueItem {

    @Override
    public List<NonUniqueItem> getAllNonUniqueItemsPerWearerInv(long wearerInventoryID, boolean includeRagged, boolean checkMBYONotExists, boolean inCirculation) throws ServerArchipelException {
        throw new UnsupportedOperationException("getAllNonUniqueItemsPerWearerInv");
    }
}

package obvatia.dal.scan;

import java.sql.Date;
import obvatia.bl.scan.UniqueItemMBYO;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDUniqueItemMBYO.
 */
@Repository
public final class PDUniqueItemMBYO extends PersistenceDelegate<UniqueItemMBYO> implements IPDUniqueItemMBYO {

    @Override
    public void deleteAllMBYOforReplacementWorkOrder(long replacementWorkOrderID) throws ServerArchipelException {
        throw new UnsupportedOperationException("deleteAllMBYOforReplacementWorkOrder");
    }

    @Override
    public void deleteAllMBYOforWinv(long wearerInventoryID, Date dateInactive) throws ServerArchipelException {
        throw new UnsupportedOperationException("deleteAllMBYOforWinv");
    }

    @Override
    public void updateAllMBYOforWinv(long wearerInventoryID, Date oldDate, Date newDate, boolean mbyoProtection) throws ServerArchipelException {
        throw new UnsupportedOperationException("updateAllMBYOforWinv");
    }

    @Override
    public void updateMBYO(long itemID, Date oldDate, Date newDate, boolean checkOldDate, boolean mbyoProtection) throws ServerArchipelException {
        throw new UnsupportedOperationException("updateMBYO");
    }
}

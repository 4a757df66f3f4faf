package obvatia.dal.scan;

import java.sql.Date;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDUniqueItemFlag.
 */
@Repository
public final class PDUniqueItemFlag extends PersistenceDelegate<UniqueItemFlag> implements IPDUniqueItemFlag {

    @Override
    public void createOrUpdateUniqueItemFlag(long customerID, Date startDate) throws ServerArchipelException {
        throw new UnsupportedOperationException("createOrUpdateUniqueItemFlag");
    }
}

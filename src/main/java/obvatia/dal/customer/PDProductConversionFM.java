package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDProductConversionFM.
 */
@Repository
public final class PDProductConversionFM extends PersistenceDelegate<PersistentObject> implements IPDProductConversionFM {

    @Override
    public int updateFinishingMethodID(long productConversionID, long sourceFinishingMethodID, long destinationFinishingMethodID, long newFinishingMethodID) throws ServerArchipelException {
        throw new UnsupportedOperationException("updateFinishingMethodID");
    }
}

package obvatia.dal.customer;

import obvatia.bl.customer.MatOrderingInfo;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDMatOrderingInfo.
 */
@Repository
public final class PDMatOrderingInfo extends PersistenceDelegate<MatOrderingInfo> implements IPDMatOrderingInfo {

    @Override
    public void createInfo(MatOrderingInfo matOrderingInfo) throws ServerArchipelException {
        throw new UnsupportedOperationException("createInfo");
    }
}

package obvatia.dal.scan;

import java.sql.Date;
import obvatia.bl.scan.NonGarmentMBYO;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDNonGarmentMBYO.
 */
@Repository
public final class PDNonGarmentMBYO extends PersistenceDelegate<NonGarmentMBYO> implements IPDNonGarmentMBYO {

    @Override
    public void removeForPLPC(long productListPerCustomerID, Date chargeAfterDate) throws ServerArchipelException {
        throw new UnsupportedOperationException("removeForPLPC");
    }

    @Override
    public void updateForPLPC(long productListPerCustomerID, Date oldDate, Date newDate, boolean mbyoProtection) throws ServerArchipelException {
        throw new UnsupportedOperationException("updateForPLPC");
    }
}

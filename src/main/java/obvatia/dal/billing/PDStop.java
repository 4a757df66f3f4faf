package obvatia.dal.billing;

import java.sql.Date;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDStop.
 */
@Repository
public final class PDStop extends PersistenceDelegate<Stop> implements IPDStop {

    @Override
    public void setStopsInactive(ProxyCallbackProgressListener proxyPL, Customer customer, Date inactiveDate) throws ServerArchipelException {
        throw new UnsupportedOperationException("setStopsInactive");
    }
}

package obvatia.dal.contract;

import java.sql.Date;
import obvatia.bl.PersistentObject;
import obvatia.bl.contract.Competitor;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GainLostReason;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDContractsPerCustomer.
 */
@Repository
public final class PDContractsPerCustomer extends PersistenceDelegate<PersistentObject> implements IPDContractsPerCustomer {

    @Override
    public void setContractsPerCustomerInactive(ProxyCallbackProgressListener proxyPL, Customer customer, Date inactiveDate, GainLostReason lostReason, Competitor competitor) throws ServerArchipelException {
        throw new UnsupportedOperationException("setContractsPerCustomerInactive");
    }
}

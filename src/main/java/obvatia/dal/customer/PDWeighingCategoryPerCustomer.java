package obvatia.dal.customer;

import java.sql.Date;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDWeighingCategoryPerCustomer.
 */
@Repository
public final class PDWeighingCategoryPerCustomer extends PersistenceDelegate<PersistentObject> implements IPDWeighingCategoryPerCustomer {

    @Override
    public void setWeighingCategoryPerCustomerInactive(ProxyCallbackProgressListener proxyPL, Customer customer, Date inactiveDate) throws ServerArchipelException {
        throw new UnsupportedOperationException("setWeighingCategoryPerCustomerInactive");
    }
}

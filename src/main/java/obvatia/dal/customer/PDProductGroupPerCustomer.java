package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.product.Activity;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDProductGroupPerCustomer.
 */
@Repository
public final class PDProductGroupPerCustomer extends PersistenceDelegate<PersistentObject> implements IPDProductGroupPerCustomer {

    @Override
    public void setProductGroupPerCustomerInactive(ProxyCallbackProgressListener proxyPL, Customer customer, Activity activity) throws ServerArchipelException {
        throw new UnsupportedOperationException("setProductGroupPerCustomerInactive");
    }
}

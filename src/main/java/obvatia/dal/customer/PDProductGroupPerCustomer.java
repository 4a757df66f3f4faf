/*
 * Deactivates a customer's product groups and reports to a progress listener how many were
 * changed.
 */
package obvatia.dal.customer;

import java.sql.Timestamp;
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
        // A null activity becomes -1, which makes the condition match every active group of the
        // customer. Otherwise only groups that some product of the activity belongs to are
        // deactivated.
        long activityID = activity != null ? activity.getID() : -1;
        // Only rows still marked 'Y' are updated, so the count in the message holds just the
        // groups this call changed.
        int rows = update(" update PRODUCTGROUPPERCUSTOMER set ACTIVE = 'N', SYSTEMUSER_ID = ?, TIMESTAMP = ? where CUSTOMER_ID = ? and ACTIVE = 'Y' "
                + " and (? = -1 or PRODUCTGROUP_ID in (select PRODUCTGROUP_ID from PRODUCT where ACTIVITY_ID = ?)) ",
                getSysUserID(), new Timestamp(System.currentTimeMillis()), customer.getID(), activityID, activityID);
        proxyPL.setMessage(rows + " " + getResourceBundle().getString("msgProductGroupPerCustomerInactive"));
    }
}

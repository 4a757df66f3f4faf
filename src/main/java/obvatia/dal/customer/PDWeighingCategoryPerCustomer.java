package obvatia.dal.customer;

import java.util.ArrayList;
import java.sql.Date;
import java.sql.Timestamp;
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
        int rows = update(" update WEIGHINGCATEGORYPERCUSTOMER set DATEINACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
                + " where CUSTOMER_ID = ? and (DATEINACTIVE is null or DATEINACTIVE > ?) ",
                inactiveDate, getSysUserID(), new Timestamp(System.currentTimeMillis()), customer.getID(), inactiveDate);
        proxyPL.setMessage(rows + " " + getResourceBundle().getString("msgWeighingCategoryPerCustomerInactive") + " " + inactiveDate);
    }

    @Override
    public ArrayList getWCPCToInvoice(Customer customer, Date invoiceDate) throws ServerArchipelException {
        throw new UnsupportedOperationException("getWCPCToInvoice");
    }
}

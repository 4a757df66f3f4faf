/*
 * Ends all of a customer's contracts-per-customer rows on a date, recording the lost reason,
 * competitor and user. It then reports how many rows changed through the progress listener.
 */
package obvatia.dal.contract;

import java.sql.Date;
import java.sql.Timestamp;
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
        // Only rows with no end date or one after inactiveDate change, so rows that already ended
        // earlier keep their date. A null reason or competitor writes NULL into that column.
        int rows = update(" update CONTRACTSPERCUSTOMER set DATEINACTIVE = ?, GAINLOSTREASON_ID = ?, COMPETITOR_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
                + " where CUSTOMER_ID = ? and (DATEINACTIVE is null or DATEINACTIVE > ?) ",
                inactiveDate, lostReason != null ? lostReason.getID() : null, competitor != null ? competitor.getID() : null,
                getSysUserID(), new Timestamp(System.currentTimeMillis()), customer.getID(), inactiveDate);
        // proxyPL must not be null. The message joins the changed-row count, the resource text and
        // the date.
        proxyPL.setMessage(rows + " " + getResourceBundle().getString("msgContractsPerCustomerInactive") + " " + inactiveDate);
    }
}

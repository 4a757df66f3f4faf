/*
 * Marks a customer's stops inactive from a given date in one update, then reports how many rows
 * changed to a progress listener.
 */
package obvatia.dal.billing;

import java.util.ArrayList;
import java.sql.Date;
import java.sql.Timestamp;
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
        // Only stops still active on the date change: those with no inactive date or one after it.
        // A stop already inactive before the date keeps its earlier date, while one set inactive
        // for a later date is moved back to this one.
        int rows = update(" update STOP set DATEINACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CUSTOMER_ID = ? and (DATEINACTIVE is null or DATEINACTIVE > ?) ",
                inactiveDate, getSysUserID(), new Timestamp(System.currentTimeMillis()), customer.getID(), inactiveDate);
        // The message is the updated row count, the msgStopsInactive text from the resource bundle
        // and the date, joined by spaces.
        proxyPL.setMessage(rows + " " + getResourceBundle().getString("msgStopsInactive") + " " + inactiveDate);
    }

    @Override
    public ArrayList getStopsForCustomer(long customerID, int deliveryFee, Date startDate, Date endDate) throws ServerArchipelException {
        throw new UnsupportedOperationException("getStopsForCustomer");
    }
}

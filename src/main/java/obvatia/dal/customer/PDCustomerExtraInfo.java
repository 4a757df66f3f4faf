/*
 * Tells whether a customer is flagged for merchandise buyout charges.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDCustomerExtraInfo.
 */
@Repository
public final class PDCustomerExtraInfo extends PersistenceDelegate<PersistentObject> implements IPDCustomerExtraInfo {

    @Override
    public boolean isCustomerUsingMerchandiseBuyoutCharge(long customerID) throws ServerArchipelException {
        // A count above zero means true, so a missing extra-info row, or any value other than 'Y',
        // gives false.
        return queryLong("select count(*) from CUSTOMEREXTRAINFO where CUSTOMER_ID = ? and MERCHANDISEBUYOUTCHARGE = 'Y'", customerID) > 0;
    }
}

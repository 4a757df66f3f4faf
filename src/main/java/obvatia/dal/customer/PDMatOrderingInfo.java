/*
 * Inserts one mat ordering record for a customer's product and quantity, stamped with the current
 * user and the current time.
 */
package obvatia.dal.customer;

import java.sql.Timestamp;
import obvatia.bl.customer.MatOrderingInfo;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Writes the ordering information of customers' mat products (MATORDERINGINFO).
 */
@Repository
public final class PDMatOrderingInfo extends PersistenceDelegate<MatOrderingInfo> implements IPDMatOrderingInfo {

    @Override
    public void createInfo(MatOrderingInfo matOrderingInfo) throws ServerArchipelException {
        // The id is drawn from MATORDERINGINFO_SEQ before the insert, so it is set on the object
        // and bound as the first value.
        matOrderingInfo.setID(queryLong("select MATORDERINGINFO_SEQ.nextval from dual"));
        update("insert into MATORDERINGINFO (MATORDERINGINFO_ID, CUSTOMER_ID, PRODUCT_ID, QUANTITY, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(6) + ")",
                matOrderingInfo.getID(), matOrderingInfo.getCustomerID(), matOrderingInfo.getProductID(), matOrderingInfo.getQuantity(), getSysUserID(),
                new Timestamp(System.currentTimeMillis()));
    }
}

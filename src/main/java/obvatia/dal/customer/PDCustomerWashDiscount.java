/*
 * Copies all wash discount rows of one product list line onto another with a single insert-select,
 * so each copy keeps its start date and discount while taking a new sequence id, the current user
 * and the time.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import java.sql.Timestamp;

import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes the wash discounts of customers' product list lines (CUSTOMERWASHDISCOUNT).
 */
@Repository
public final class PDCustomerWashDiscount extends PersistenceDelegate<PersistentObject> implements IPDCustomerWashDiscount {

    @Override
    public void copyCustomerWashDiscount(long fromPLPCID, long toPLPCID) throws ServerArchipelException {
        // Rows already on the target line are kept, and a source line without rows inserts
        // nothing.
        update(" insert into CUSTOMERWASHDISCOUNT (CUSTOMERWASHDISCOUNT_ID, PRODUCTLISTPERCUSTOMER_ID, STARTDATE, DISCOUNT, SYSTEMUSER_ID, TIMESTAMP) "
                + " select CUSTOMERWASHDISCOUNT_SEQ.nextval, ?, STARTDATE, DISCOUNT, ?, ? from CUSTOMERWASHDISCOUNT where PRODUCTLISTPERCUSTOMER_ID = ? ",
                toPLPCID, getSysUserID(), new Timestamp(System.currentTimeMillis()), fromPLPCID);
    }
}

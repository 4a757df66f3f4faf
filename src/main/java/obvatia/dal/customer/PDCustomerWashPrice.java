/*
 * Copies all wash price rows of one product list line onto another with a single insert-select;
 * each copy keeps its price type, start date and price and gets a new sequence id, the current
 * user and the time.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import java.sql.Timestamp;

import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes the wash prices of customers' product list lines (CUSTOMERWASHPRICE).
 */
@Repository
public final class PDCustomerWashPrice extends PersistenceDelegate<PersistentObject> implements IPDCustomerWashPrice {

    @Override
    public void copyCustomerWashPrice(long fromPLPCID, long toPLPCID) throws ServerArchipelException {
        // The placeholders take the target line, the user, the time and then the source line, in
        // that order.
        update(" insert into CUSTOMERWASHPRICE (CUSTOMERWASHPRICE_ID, PRODUCTLISTPERCUSTOMER_ID, WASHPRICETYPE, STARTDATE, PRICE, SYSTEMUSER_ID, TIMESTAMP) "
                + " select CUSTOMERWASHPRICE_SEQ.nextval, ?, WASHPRICETYPE, STARTDATE, PRICE, ?, ? from CUSTOMERWASHPRICE where PRODUCTLISTPERCUSTOMER_ID = ? ",
                toPLPCID, getSysUserID(), new Timestamp(System.currentTimeMillis()), fromPLPCID);
    }
}

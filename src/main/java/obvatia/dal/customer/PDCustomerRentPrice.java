/*
 * Copies the rent prices from one product list line to another.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import java.sql.Timestamp;

import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes the rent prices of customers' product list lines (CUSTOMERRENTPRICE).
 */
@Repository
public final class PDCustomerRentPrice extends PersistenceDelegate<PersistentObject> implements IPDCustomerRentPrice {

    @Override
    public void copyCustomerRentPrice(long fromPLPCID, long toPLPCID) throws ServerArchipelException {
        // Each price row of the source line is duplicated for the target line in a single
        // statement. The copy keeps the start date and price but takes a new sequence id and the
        // current system user and time. Rows the target already has are not removed.
        update(" insert into CUSTOMERRENTPRICE (CUSTOMERRENTPRICE_ID, PRODUCTLISTPERCUSTOMER_ID, STARTDATE, PRICE, SYSTEMUSER_ID, TIMESTAMP) "
                + " select CUSTOMERRENTPRICE_SEQ.nextval, ?, STARTDATE, PRICE, ?, ? from CUSTOMERRENTPRICE where PRODUCTLISTPERCUSTOMER_ID = ? ",
                toPLPCID, getSysUserID(), new Timestamp(System.currentTimeMillis()), fromPLPCID);
    }
}

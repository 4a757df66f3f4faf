/*
 * Copies the rent discounts from one product list line to another.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import java.sql.Timestamp;

import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes the rent discounts of customers' product list lines (CUSTOMERRENTDISCOUNT).
 */
@Repository
public final class PDCustomerRentDiscount extends PersistenceDelegate<PersistentObject> implements IPDCustomerRentDiscount {

    @Override
    public void copyCustomerRentDiscount(long fromPLPCID, long toPLPCID) throws ServerArchipelException {
        // One insert-select copies every discount row of the source line with new sequence ids,
        // the same start dates and discounts, and the current user and time; the rows the target
        // line already has stay in place.
        update(" insert into CUSTOMERRENTDISCOUNT (CUSTOMERRENTDISCOUNT_ID, PRODUCTLISTPERCUSTOMER_ID, STARTDATE, DISCOUNT, SYSTEMUSER_ID, TIMESTAMP) "
                + " select CUSTOMERRENTDISCOUNT_SEQ.nextval, ?, STARTDATE, DISCOUNT, ?, ? from CUSTOMERRENTDISCOUNT where PRODUCTLISTPERCUSTOMER_ID = ? ",
                toPLPCID, getSysUserID(), new Timestamp(System.currentTimeMillis()), fromPLPCID);
    }
}

package obvatia.dal.billing;

import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * Implements IPDARTransaction: the accounts receivable transactions of debtors for their customers (ARTRANSACTION).
 */
@Repository
public final class PDARTransaction extends PersistenceDelegate<PersistentObject> implements IPDARTransaction {

    /** The debtor's transactions of the customer still outstanding after their due date. */
    @Override
    public ArrayList getOutstandCashDelayTransactions(long debtorID, long customerID) throws ServerArchipelException {
        return query("select ARTRANSACTION_ID from ARTRANSACTION where DEBTOR_ID = ? and CUSTOMER_ID = ? and OUTSTANDINGAMOUNT <> 0 and DUEDATE < current_date"
                + " order by DUEDATE", rs -> new PersistentObject(rs.getLong(1)), debtorID, customerID);
    }
}

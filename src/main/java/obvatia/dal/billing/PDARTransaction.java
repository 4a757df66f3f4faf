package obvatia.dal.billing;

import java.sql.Date;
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

    /** The debtor's transactions of the customer still outstanding after their due date, each at its outstanding amount. */
    @Override
    public ArrayList getOutstandCashDelayTransactions(long debtorID, long customerID) throws ServerArchipelException {
        return query("select ARTRANSACTION_ID, null, null, null, 1, OUTSTANDINGAMOUNT from ARTRANSACTION where DEBTOR_ID = ? and CUSTOMER_ID = ? and OUTSTANDINGAMOUNT <> 0 and DUEDATE < current_date"
                + " order by DUEDATE", PersistenceDelegate::readDocumentCharge, debtorID, customerID);
    }

    /** What the debtor's transactions of the customer hold outstanding past their due date on the date. */
    @Override
    public double getOverdueAmount(long debtorID, long customerID, Date date) throws ServerArchipelException {
        return queryOne("select coalesce(sum(OUTSTANDINGAMOUNT), 0) from ARTRANSACTION where DEBTOR_ID = ? and CUSTOMER_ID = ? and DUEDATE < ?",
                rs -> rs.getDouble(1), debtorID, customerID, date);
    }
}

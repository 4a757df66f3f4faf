package obvatia.dal.billing;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.billing.DocumentCharge;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * Implements IPDARTransaction: the accounts-receivable transactions of a debtor's customers (ARTRANSACTION), with their
 * amount still open and due date; CASHDELAY 'Y': cash the customer owes from a delivery, to be collected with the next invoice.
 */
@Repository
public final class PDARTransaction extends PersistenceDelegate<DocumentCharge> implements IPDARTransaction {

    /** The customer's cash-delay transactions of the debtor still open, each at its open amount. */
    @Override
    public ArrayList getOutstandCashDelayTransactions(long debtorID, long customerID) throws ServerArchipelException {
        return query("select ARTRANSACTION_ID, null, null, DESCRIPTION, 1, OPENAMOUNT from ARTRANSACTION where DEBTOR_ID = ? and CUSTOMER_ID = ? "
                + " and CASHDELAY = 'Y' and OPENAMOUNT <> 0 order by DUEDATE, ARTRANSACTION_ID", PersistenceDelegate::readDocumentCharge, debtorID, customerID);
    }

    /** The open amount of the customer's other transactions of the debtor that fell due before the date. */
    @Override
    public double getOverdueAmount(long debtorID, long customerID, Date date) throws ServerArchipelException {
        return queryOne("select coalesce(sum(OPENAMOUNT), 0) from ARTRANSACTION where DEBTOR_ID = ? and CUSTOMER_ID = ? and CASHDELAY = 'N' and DUEDATE < ?",
                rs -> rs.getDouble(1), debtorID, customerID, date);
    }
}

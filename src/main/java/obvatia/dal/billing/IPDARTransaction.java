/*
 * Two reads of a debtor's receivables for one customer: the overdue transactions as a raw list,
 * and their overdue sum on a given date.
 */
package obvatia.dal.billing;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of ARTransaction.
 */
public interface IPDARTransaction {

    ArrayList getOutstandCashDelayTransactions(long debtorID, long customerID) throws ServerArchipelException;

    double getOverdueAmount(long debtorID, long customerID, Date date) throws ServerArchipelException;
}

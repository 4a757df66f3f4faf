package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads the comments printed on the invoices of customers (CUSTOMERBILLINGCOMMENT).
 */
@Repository
public final class PDCustomerBillingComment extends PersistenceDelegate<PersistentObject> implements IPDCustomerBillingComment {

    /** The customer's invoice comment; null when it has none. */
    @Override
    public String loadInvoiceComment(long customerID) throws ServerArchipelException {
        return queryOne("select INVOICECOMMENT from CUSTOMERBILLINGCOMMENT where CUSTOMER_ID = ? order by CUSTOMERBILLINGCOMMENT_ID", rs -> rs.getString(1), customerID);
    }
}

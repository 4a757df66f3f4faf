package obvatia.dal.customer;

import java.sql.Date;
import java.util.ArrayList;
import obvatia.bl.customer.Customer;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDCustomer.
 */
@Repository
public final class PDCustomer extends PersistenceDelegate<Customer> implements IPDCustomer {

    @Override
    public ArrayList<Customer> getAllCustomersForAverageCalcDelStd(long plantID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getAllCustomersForAverageCalcDelStd");
    }

    @Override
    public Customer getCustomerRelatedInfo(long customerID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getCustomerRelatedInfo");
    }

    @Override
    public void setCustomerInactive(Customer customer, Date inactiveDate) throws ServerArchipelException {
        throw new UnsupportedOperationException("setCustomerInactive");
    }
}

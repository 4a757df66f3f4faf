package obvatia.dal.pwb;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads the residential settings of customers (CUSTOMERRESIDENTIALSETTINGS, one row a customer).
 */
@Repository
public final class PDCustomerResidentialSettings extends PersistenceDelegate<PersistentObject> implements IPDCustomerResidentialSettings {

    /** How products are assigned to the customer's clients (2: by a filter per client); 0 when the customer has no residential settings. */
    @Override
    public int getClientFilterAssignProductForCustomer(long customerID) throws ServerArchipelException {
        return (int) queryLong("select CLIENTFILTERASSIGNPRODUCT from CUSTOMERRESIDENTIALSETTINGS where CUSTOMER_ID = ?", customerID);
    }
}

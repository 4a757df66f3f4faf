/*
 * Finds, through the customer's activities, the business unit that processes them and that unit's
 * plant.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.CustomerActivities;
import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDCustomerActivities.
 */
@Repository
public final class PDCustomerActivities extends PersistenceDelegate<PersistentObject> implements IPDCustomerActivities {

    @Override
    public long getPlantIDForProcessingBUForCustomer(long customerID) throws ServerArchipelException {
        // A customer can have several activities, so the rows come ordered by activity id; a null
        // result becomes -1.
        Long plantID = queryOne(" select BU.PLANT_ID from CUSTOMERACTIVITIES CA join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = CA.PROCESSINGBU_ID "
                + " where CA.CUSTOMER_ID = ? order by CA.ACTIVITY_ID ", rs -> rs.getLong(1), customerID);
        return plantID == null ? -1 : plantID;
    }

    @Override
    public long getPlantIDForProcessingBUForPLPC(long plpcID) throws ServerArchipelException {
        // Goes from the line to its product's activity, then to the customer's row for that
        // activity and to its processing unit's plant; a null result again gives -1.
        Long plantID = queryOne(" select BU.PLANT_ID from PRODUCTLISTPERCUSTOMER P join PRODUCT PR on PR.PRODUCT_ID = P.PRODUCT_ID "
                + " join CUSTOMERACTIVITIES CA on CA.CUSTOMER_ID = P.CUSTOMER_ID and CA.ACTIVITY_ID = PR.ACTIVITY_ID "
                + " join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = CA.PROCESSINGBU_ID where P.PRODUCTLISTPERCUSTOMER_ID = ? ", rs -> rs.getLong(1), plpcID);
        return plantID == null ? -1 : plantID;
    }

    @Override
    public long getProcessBUForProduct(long customerID, long productID) throws ServerArchipelException {
        // Returns the processing unit id itself, not its plant, for the activity the product
        // belongs to.
        return queryLong(" select CA.PROCESSINGBU_ID from CUSTOMERACTIVITIES CA join PRODUCT PR on PR.ACTIVITY_ID = CA.ACTIVITY_ID "
                + " where CA.CUSTOMER_ID = ? and PR.PRODUCT_ID = ? ", customerID, productID);
    }

    @Override
    public CustomerActivities getCustomerActivityIncludeNotRelated(long customerID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getCustomerActivityIncludeNotRelated");
    }
}

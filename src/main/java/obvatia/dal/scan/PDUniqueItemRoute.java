package obvatia.dal.scan;

import java.sql.Date;
import obvatia.bl.scan.UniqueItemRoute;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDUniqueItemRoute.
 */
@Repository
public final class PDUniqueItemRoute extends PersistenceDelegate<UniqueItemRoute> implements IPDUniqueItemRoute {

    @Override
    public UniqueItemRoute determineDeliveryDateRouteClean(long plantID, long customerID, long deliveryPointID, long departmentID, int typeOfMerchandise, Date date, long uniqueItemID, long wearerInventoryID, String rewash, boolean checkNonBusinessDays) throws ServerArchipelException {
        throw new UnsupportedOperationException("determineDeliveryDateRouteClean");
    }
}

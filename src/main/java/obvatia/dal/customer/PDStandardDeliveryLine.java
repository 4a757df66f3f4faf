package obvatia.dal.customer;

import java.sql.Date;
import obvatia.bl.customer.StandardDeliveryLine;
import obvatia.bl.product.Activity;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDStandardDeliveryLine.
 */
@Repository
public final class PDStandardDeliveryLine extends PersistenceDelegate<StandardDeliveryLine> implements IPDStandardDeliveryLine {

    @Override
    public long create(StandardDeliveryLine sdl, boolean logUniqueConstrainedException) throws ServerArchipelException {
        throw new UnsupportedOperationException("create");
    }

    @Override
    public void createNotExistingSDL(long plpdID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException {
        throw new UnsupportedOperationException("createNotExistingSDL");
    }

    @Override
    public void deleteFutureSDLofCustomer(long customerID, Date inactiveDate, Activity activity) throws ServerArchipelException {
        throw new UnsupportedOperationException("deleteFutureSDLofCustomer");
    }

    @Override
    public void updateSDLLifespan(long plpcID, Date dateActive, Date dateInactive) throws ServerArchipelException {
        throw new UnsupportedOperationException("updateSDLLifespan");
    }

    @Override
    public void updateStandardDeliveryLineEndDate(long customerID, Date inactiveDate, Activity activity) throws ServerArchipelException {
        throw new UnsupportedOperationException("updateStandardDeliveryLineEndDate");
    }

    @Override
    public void updateStandardDeliveryLineLocation(long plpcID, String newLocation, String oldLocation) throws ServerArchipelException {
        throw new UnsupportedOperationException("updateStandardDeliveryLineLocation");
    }

    @Override
    public int updateStdDelAmntForAvgCalculation(long distributionPointID, long productID, long sizeDefinitionID, long finishingMethodID, int dayNumber, int amount, Date date) throws ServerArchipelException {
        throw new UnsupportedOperationException("updateStdDelAmntForAvgCalculation");
    }
}

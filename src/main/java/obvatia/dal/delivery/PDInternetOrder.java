package obvatia.dal.delivery;

import java.sql.Date;
import java.util.ArrayList;
import obvatia.bl.delivery.InternetOrder;
import obvatia.bl.delivery.InternetOrderLine;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDInternetOrder.
 */
@Repository
public final class PDInternetOrder extends PersistenceDelegate<InternetOrder> implements IPDInternetOrder {

    @Override
    public ArrayList<Integer> changeFinishingMethod(long distributionPointID, long productID, long sizeDefinitionID, long oldFinishingMethodID, long newFinishingMethodID, long sizeStarID) throws ServerArchipelException {
        throw new UnsupportedOperationException("changeFinishingMethod");
    }

    @Override
    public void createLine(long internetOrderID, InternetOrderLine line) throws ServerArchipelException {
        throw new UnsupportedOperationException("createLine");
    }

    @Override
    public ArrayList<InternetOrder> getNotProcessedForDistrPoint(long distributionPointID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getNotProcessedForDistrPoint");
    }

    @Override
    public int returnStdAmount(long standardDeliveryLineID, Date date, long customerID, long departmentID, int standardDeliveryAmount) throws ServerArchipelException {
        throw new UnsupportedOperationException("returnStdAmount");
    }
}

package obvatia.dal.garment;

import java.util.ArrayList;
import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDWorkOrderLine.
 */
@Repository
public final class PDWorkOrderLine extends PersistenceDelegate<PersistentObject> implements IPDWorkOrderLine {

    @Override
    public ArrayList<Integer> changeFinishingMethod(long distributionPointID, long customerID, long productID, long sizeDefinitionID, long oldFinishingMethodID, long newFinishingMethodID, long sizeStarID) throws ServerArchipelException {
        throw new UnsupportedOperationException("changeFinishingMethod");
    }
}

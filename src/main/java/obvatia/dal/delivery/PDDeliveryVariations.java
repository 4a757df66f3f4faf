package obvatia.dal.delivery;

import java.util.ArrayList;
import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDDeliveryVariations.
 */
@Repository
public final class PDDeliveryVariations extends PersistenceDelegate<PersistentObject> implements IPDDeliveryVariations {

    @Override
    public ArrayList<Integer> changeFinishingMethod(long distributionPointID, long productID, long sizeDefinitionID, long oldFinishingMethodID, long newFinishingMethodID, long sizeStarID) throws ServerArchipelException {
        throw new UnsupportedOperationException("changeFinishingMethod");
    }
}

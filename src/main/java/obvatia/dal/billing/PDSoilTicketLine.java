package obvatia.dal.billing;

import java.util.ArrayList;
import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDSoilTicketLine.
 */
@Repository
public final class PDSoilTicketLine extends PersistenceDelegate<PersistentObject> implements IPDSoilTicketLine {

    @Override
    public ArrayList<Integer> changeFinishingMethod(long customerID, long productID, long sizeDefinitionID, long oldFinishingMethodID, long newFinishingMethodID, long sizeStarID) throws ServerArchipelException {
        throw new UnsupportedOperationException("changeFinishingMethod");
    }
}

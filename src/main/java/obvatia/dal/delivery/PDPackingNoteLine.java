package obvatia.dal.delivery;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDPackingNoteLine.
 */
@Repository
public final class PDPackingNoteLine extends PersistenceDelegate<PackingNoteLine> implements IPDPackingNoteLine {

    @Override
    public List<Integer> changePNLFinishingMethod(long distributionPointID, long productID, long sizeDefinitionID, long oldFinishingMethodID, long newFinishingMethodID) throws ServerArchipelException {
        throw new UnsupportedOperationException("changePNLFinishingMethod");
    }

    @Override
    public ArrayList<PackingNoteLine> getAllLinesForAverageCalcDelStd(long customerID, Date fromDate, Date toDate, int standardsBasedOn, int averageBasedCalc) throws ServerArchipelException {
        throw new UnsupportedOperationException("getAllLinesForAverageCalcDelStd");
    }
}

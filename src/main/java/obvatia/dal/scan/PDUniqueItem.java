package obvatia.dal.scan;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import obvatia.bl.scan.IUniqueItem;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDUniqueItem.
 */
@Repository
public final class PDUniqueItem extends PersistenceDelegate<UniqueItem> implements IPDUniqueItem {

    @Override
    public ArrayList<Integer> changeFinishingMethod(long distributionPointID, long productID, long sizeDefinitionID, long oldFinishingMethodID, long newFinishingMethodID, long sizeStarID, long minFunctionID, long maxFunctionID, String minFunctionCode, String maxFunctionCode, Date dateActive) throws ServerArchipelException {
        throw new UnsupportedOperationException("changeFinishingMethod");
    }

    @Override
    public List<UniqueItemNonPool> getAllUniqueItemsPerWearerInv(long wearerInventoryID, boolean includeRagged, boolean inCirculation, boolean withProductInfo, boolean checkMBYONotExists) throws ServerArchipelException {
        throw new UnsupportedOperationException("getAllUniqueItemsPerWearerInv");
    }

    @Override
    public List<IUniqueItem> getAllUniqueItemsPerWearerInvIncludingRaggedItems(long wearerInventoryID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getAllUniqueItemsPerWearerInvIncludingRaggedItems");
    }

    @Override
    public void putFlagForQuitMat(long customerID, Date quitDate, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException {
        throw new UnsupportedOperationException("putFlagForQuitMat");
    }

    @Override
    public void putFlagForQuitMat(long customerID, Date quitDate) throws ServerArchipelException {
        throw new UnsupportedOperationException("putFlagForQuitMat");
    }

    @Override
    public int updateFinishingMethodFoUniqueItemPool(long distributionPointID, long productID, long sizeDefinitionID, long sizeStarID, long newFinishingMethodID, long customerRelatedID) throws ServerArchipelException {
        throw new UnsupportedOperationException("updateFinishingMethodFoUniqueItemPool");
    }
}

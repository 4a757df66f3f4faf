package obvatia.dal.garment;

import java.util.List;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDWearerInventory.
 */
@Repository
public final class PDWearerInventory extends PersistenceDelegate<WearerInventory> implements IPDWearerInventory {

    @Override
    public List<UniqueItemNonPool> getAllInventoriesForDecreaseWithMBYO(WearerInventory wearerInventory, Integer quantity, Boolean forFree) throws ServerArchipelException {
        throw new UnsupportedOperationException("getAllInventoriesForDecreaseWithMBYO");
    }

    @Override
    public List<Long> getWearerInventoriesForPLPC(long productListPerCustomerID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getWearerInventoriesForPLPC");
    }

    @Override
    public List<Long> getWearerInventoriesForWearerEmployment(long wearerEmploymentID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getWearerInventoriesForWearerEmployment");
    }

    @Override
    public void storeInfo(WearerInventory wearerInventory) throws ServerArchipelException {
        throw new UnsupportedOperationException("storeInfo");
    }

    @Override
    public void updateWearerInventoriesIssuedQuitAndEndDateForAllWearers(long customerID) throws ServerArchipelException {
        throw new UnsupportedOperationException("updateWearerInventoriesIssuedQuitAndEndDateForAllWearers");
    }

    @Override
    public void updateWearerInventoryReturnedQty(long customerID, long productID, long sizeDefinitionID, long plpcSizeDefinitionID, long finishingMethodID) throws ServerArchipelException {
        throw new UnsupportedOperationException("updateWearerInventoryReturnedQty");
    }
}

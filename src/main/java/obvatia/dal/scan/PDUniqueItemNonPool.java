package obvatia.dal.scan;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * Implements IPDUniqueItemNonPool: the loss charged on the unique items of wearer inventories (UNIQUEITEM.LOSSCHARGED).
 */
@Repository
public final class PDUniqueItemNonPool extends PersistenceDelegate<PersistentObject> implements IPDUniqueItemNonPool {

    /** Marks charged for loss the lost unique items of both lists of wearer inventories. */
    @Override
    public void updateChargedForLoss(ArrayList lossWearerInventories, ArrayList lossWearerInventoriesR, Date invoiceDate, boolean basedOnStay) throws ServerArchipelException {
        ArrayList<Object> all = new ArrayList<>(lossWearerInventories);
        all.addAll(lossWearerInventoriesR);
        for (Object wi : all) {
            update(PDUniqueItem.CHARGE_LOSS, ((PersistentObject) wi).getID(), "N", basedOnStay ? "Y" : "N", invoiceDate);
        }
    }

    /** Marks charged the unique items taken back charged from the wearer inventories. */
    @Override
    public void updateChargedForLossDecreaseMaxInv(ArrayList lossDecreaseWearerInventories, Date invoiceDate, boolean basedOnStay) throws ServerArchipelException {
        for (Object wi : lossDecreaseWearerInventories) {
            update(PDUniqueItem.CHARGE_LOSS, ((PersistentObject) wi).getID(), "Y", basedOnStay ? "Y" : "N", invoiceDate);
        }
    }
}

package obvatia.dal.scan;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * Implements IPDUniqueItemFixedInfo: the loss charged on unique items (UNIQUEITEM.LOSSCHARGED).
 */
@Repository
public final class PDUniqueItemFixedInfo extends PersistenceDelegate<PersistentObject> implements IPDUniqueItemFixedInfo {

    /** Marks charged for loss the lost unique items of the wearer inventories. */
    @Override
    public void updateLossInvoiceLine(ArrayList wearerInventories, boolean basedOnStay) throws ServerArchipelException {
        updateLossInvoiceLine(wearerInventories, new Date(System.currentTimeMillis()), basedOnStay, false);
    }

    /** Marks charged for loss the lost (loss decrease: taken back charged) unique items of the wearer inventories; based on stay, those whose stay ended by the date. */
    @Override
    public void updateLossInvoiceLine(ArrayList wearerInventories, Date invoiceDate, boolean basedOnStay, boolean lossDecrease) throws ServerArchipelException {
        for (Object wi : wearerInventories) {
            update(PDUniqueItem.CHARGE_LOSS, ((PersistentObject) wi).getID(), lossDecrease ? "Y" : "N", basedOnStay ? "Y" : "N", invoiceDate);
        }
    }
}

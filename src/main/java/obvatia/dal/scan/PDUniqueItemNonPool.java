package obvatia.dal.scan;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * Implements IPDUniqueItemNonPool: the loss charge of the unique items of wearer inventories.
 */
@Repository
public final class PDUniqueItemNonPool extends PersistenceDelegate<PersistentObject> implements IPDUniqueItemNonPool {

    private IPDUniqueItem pdUniqueItem;

    @Override
    public void updateChargedForLoss(ArrayList lossWearerInventories, ArrayList lossWearerInventoriesR, Date invoiceDate, boolean basedOnStay) throws ServerArchipelException {
        pdUniqueItem.updateLossInvoiceLine(lossWearerInventories, invoiceDate, basedOnStay);
        pdUniqueItem.updateLossInvoiceLine(lossWearerInventoriesR, invoiceDate, basedOnStay);
    }

    @Override
    public void updateChargedForLossDecreaseMaxInv(ArrayList lossDecreaseWearerInventories, Date invoiceDate, boolean basedOnStay) throws ServerArchipelException {
        pdUniqueItem.updateLossInvoiceLine(lossDecreaseWearerInventories, invoiceDate, basedOnStay);
    }
}

package obvatia.dal.scan;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * Implements IPDUniqueItemFixedInfo: the loss charge of the unique items (UNIQUEITEM.LOSSINVOICELINE_ID).
 */
@Repository
public final class PDUniqueItemFixedInfo extends PersistenceDelegate<PersistentObject> implements IPDUniqueItemFixedInfo {

    private IPDUniqueItem pdUniqueItem;

    /** Sets the lost unique items of the inventories charged on their loss line; based on stay, those whose stay ended by today. */
    @Override
    public void updateLossInvoiceLine(ArrayList wearerInventories, boolean basedOnStay) throws ServerArchipelException {
        pdUniqueItem.updateLossInvoiceLine(wearerInventories, new Date(System.currentTimeMillis()), basedOnStay);
    }

    @Override
    public void updateLossInvoiceLine(ArrayList wearerInventories, Date invoiceDate, boolean basedOnStay, boolean lossDecrease) throws ServerArchipelException {
        pdUniqueItem.updateLossInvoiceLine(wearerInventories, invoiceDate, basedOnStay);
    }
}

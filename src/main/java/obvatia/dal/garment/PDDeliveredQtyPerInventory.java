package obvatia.dal.garment;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * Implements IPDDeliveredQtyPerInventory: the quantities delivered per wearer inventory (DELIVEREDQTYPERINVENTORY), invoiced by INVOICEHEADER_ID.
 */
@Repository
public final class PDDeliveredQtyPerInventory extends PersistenceDelegate<PersistentObject> implements IPDDeliveredQtyPerInventory {

    /** Sets invoiced the quantities of the wearer inventories delivered up to the driving date and not invoiced yet. */
    @Override
    public void setLinesToInvoiced(long invoiceHeaderID, ArrayList wearerInventories, Date drivingDate) throws ServerArchipelException {
        for (Object wi : wearerInventories) {
            update("update DELIVEREDQTYPERINVENTORY set INVOICEHEADER_ID = ? where WEARERINVENTORY_ID = ? and DELIVERYDATE <= ? and INVOICEHEADER_ID is null",
                    invoiceHeaderID, ((PersistentObject) wi).getID(), drivingDate);
        }
    }
}

/*
 * Changes the finishing method on a customer's soil ticket lines for one product. It counts the
 * lines already invoiced, which keep the old method, and updates the rest. It returns a
 * two-element list with the updated count first and the invoiced count second.
 */
package obvatia.dal.billing;

import java.util.ArrayList;
import java.util.Arrays;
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
        // a line already invoiced keeps its finishing method
        String selection = " where CUSTOMER_ID = ? and PRODUCT_ID = ? and (SIZEDEFINITION_ID = ? or ? = ?) and FINISHINGMETHOD_ID = ?";
        // The condition (SIZEDEFINITION_ID = ? or ? = ?) matches every size when sizeDefinitionID
        // equals sizeStarID. For example, with both set to 7, lines of all sizes count; with
        // sizeStarID 5, only size 7 counts.
        int invoiced = (int) queryLong("select count(*) from SOILTICKETLINE" + selection + " and INVOICELINE_ID is not null",
                customerID, productID, sizeDefinitionID, sizeDefinitionID, sizeStarID, oldFinishingMethodID);
        int updated = update("update SOILTICKETLINE set FINISHINGMETHOD_ID = ?" + selection + " and INVOICELINE_ID is null",
                newFinishingMethodID, customerID, productID, sizeDefinitionID, sizeDefinitionID, sizeStarID, oldFinishingMethodID);
        return new ArrayList<>(Arrays.asList(updated, invoiced));
    }
}

/*
 * Moves a distribution point's delivery variations of a product, from today on, from one finishing
 * method to another. It reports how many variations moved and how many stayed.
 */
package obvatia.dal.delivery;

import java.util.ArrayList;
import java.util.Arrays;
import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDDeliveryVariations.
 */
@Repository
public final class PDDeliveryVariations extends PersistenceDelegate<PersistentObject> implements IPDDeliveryVariations {

    @Override
    public ArrayList<Integer> changeFinishingMethod(long distributionPointID, long productID, long sizeDefinitionID, long oldFinishingMethodID, long newFinishingMethodID, long sizeStarID) throws ServerArchipelException {
        // the variations from today on; one that the new finishing method already has for its date stays
        String selection = " from DELIVERYVARIATIONS DV where DISTRIBUTIONPOINT_ID = ? and PRODUCT_ID = ? and (SIZEDEFINITION_ID = ? or ? = ?)"
                + " and FINISHINGMETHOD_ID = ? and DELIVERYDATE >= trunc(sysdate)";
        // Counts all matching variations before the update. The size filter matches every size
        // when the size ID equals the star ID.
        int all = (int) queryLong("select count(*)" + selection, distributionPointID, productID, sizeDefinitionID, sizeDefinitionID, sizeStarID, oldFinishingMethodID);
        // A variation is left in place when the same point, product and size already has one with
        // the new finishing method on its date.
        int updated = update("update DELIVERYVARIATIONS set FINISHINGMETHOD_ID = ? where DELIVERYVARIATIONS_ID in (select DV.DELIVERYVARIATIONS_ID" + selection
                + " and not exists (select 1 from DELIVERYVARIATIONS N where N.DISTRIBUTIONPOINT_ID = DV.DISTRIBUTIONPOINT_ID and N.PRODUCT_ID = DV.PRODUCT_ID"
                + " and N.SIZEDEFINITION_ID = DV.SIZEDEFINITION_ID and N.DELIVERYDATE = DV.DELIVERYDATE and N.FINISHINGMETHOD_ID = ?))",
                newFinishingMethodID, distributionPointID, productID, sizeDefinitionID, sizeDefinitionID, sizeStarID, oldFinishingMethodID, newFinishingMethodID);
        // Gives [moved, not moved]. For example, 5 matching variations with 1 blocked give [4, 1].
        return new ArrayList<>(Arrays.asList(updated, all - updated));
    }
}

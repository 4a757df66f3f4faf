package obvatia.dal.product;

import java.util.ArrayList;

import obvatia.bl.billing.SpecialCharge;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * Reads the special charges tied to a product in a finishing method (PRODUCTFMSPECIALCHARGE, by charge type).
 */
@Repository
public final class PDProductFinishingMethod extends PersistenceDelegate<SpecialCharge> implements IPDProductFinishingMethod {

    @Override
    /** The pieces the delivery note delivered of the products (in their finishing method) charged per delivered piece with the charge. */
    public int getQtyDeliveredForSpecialChargeFromDeliveryNote(long packingNoteID, long specialChargeID) throws ServerArchipelException {
        return (int) queryLong("select sum(L.DELIVEREDAMOUNT) from PACKINGNOTELINE L join PRODUCTFMSPECIALCHARGE S on S.PRODUCT_ID = L.PRODUCT_ID "
                + " and S.FINISHINGMETHOD_ID = L.FINISHINGMETHOD_ID and S.CHARGETYPE = 2 where L.PACKINGNOTE_ID = ? and S.SPECIALCHARGE_ID = ?", packingNoteID, specialChargeID);
    }

    /** The charges of the type; per piece on rent too, the charges per delivered piece (type 2). */
    @Override
    public ArrayList loadRelatedSpecialCharges(long productID, long finishingMethodID, int chargeType, boolean perPieceRent) throws ServerArchipelException {
        ArrayList charges = loadRelatedSpecialCharges(productID, finishingMethodID, chargeType);
        if (perPieceRent && chargeType != 2) {
            charges.addAll(loadRelatedSpecialCharges(productID, finishingMethodID, 2));
        }
        return charges;
    }

    @Override
    public ArrayList loadRelatedSpecialCharges(long productID, long finishingMethodID, int chargeType) throws ServerArchipelException {
        return query("select SPECIALCHARGE_ID from PRODUCTFMSPECIALCHARGE where PRODUCT_ID = ? and FINISHINGMETHOD_ID = ? and CHARGETYPE = ?",
                rs -> new SpecialCharge(rs.getLong(1)), productID, finishingMethodID, chargeType);
    }
}

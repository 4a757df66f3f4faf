/*
 * Declares data access for special charges tied to a product in a finishing method: the pieces a
 * delivery note delivered for a charge, and two loaders of related charges, one taking a
 * per-piece-rent flag.
 */
package obvatia.dal.product;

import java.util.ArrayList;

import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of ProductFinishingMethod.
 */
public interface IPDProductFinishingMethod {

    int getQtyDeliveredForSpecialChargeFromDeliveryNote(long packingNoteID, long specialChargeID) throws ServerArchipelException;

    ArrayList loadRelatedSpecialCharges(long productID, long finishingMethodID, int chargeType, boolean perPieceRent) throws ServerArchipelException;

    ArrayList loadRelatedSpecialCharges(long productID, long finishingMethodID, int chargeType) throws ServerArchipelException;
}

/*
 * Replaces a finishing method in the source and destination columns of one product conversion's
 * rows.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDProductConversionFM.
 */
@Repository
public final class PDProductConversionFM extends PersistenceDelegate<PersistentObject> implements IPDProductConversionFM {

    /**
     * The two updates run separately and their row counts are added, so a row whose source and
     * destination both match counts twice. With source 4, destination 4 and new 9, such a row
     * becomes 9 and 9 and the method returns 2.
     */
    @Override
    public int updateFinishingMethodID(long productConversionID, long sourceFinishingMethodID, long destinationFinishingMethodID, long newFinishingMethodID) throws ServerArchipelException {
        return update("update PRODUCTCONVERSIONFM set SOURCEFINISHINGMETHOD_ID = ? where PRODUCTCONVERSION_ID = ? and SOURCEFINISHINGMETHOD_ID = ?",
                newFinishingMethodID, productConversionID, sourceFinishingMethodID)
                + update("update PRODUCTCONVERSIONFM set DESTINATIONFINISHINGMETHOD_ID = ? where PRODUCTCONVERSION_ID = ? and DESTINATIONFINISHINGMETHOD_ID = ?",
                newFinishingMethodID, productConversionID, destinationFinishingMethodID);
    }
}

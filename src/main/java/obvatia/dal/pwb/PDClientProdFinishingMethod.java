package obvatia.dal.pwb;

import java.util.ArrayList;
import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes the finishing methods the residential clients (wearers) of a customer chose per product (CLIENTPRODFINISHINGMETHOD).
 */
@Repository
public final class PDClientProdFinishingMethod extends PersistenceDelegate<PersistentObject> implements IPDClientProdFinishingMethod {

    @Override
    public void removeAllForPLPC(long customerID, long productID, long finishingMethodID) throws ServerArchipelException {
        update("delete from CLIENTPRODFINISHINGMETHOD where CUSTOMER_ID = ? and PRODUCT_ID = ? and FINISHINGMETHOD_ID = ?", customerID, productID, finishingMethodID);
    }

    /** The clients of the customer who chose the finishing method for the product. */
    @Override
    public ArrayList<Long> getALLClientProductFinishingMethodFilter(long customerID, long productID, long finishingMethodID) throws ServerArchipelException {
        return query("select distinct CLIENT_ID from CLIENTPRODFINISHINGMETHOD where CUSTOMER_ID = ? and PRODUCT_ID = ? and FINISHINGMETHOD_ID = ?",
                rs -> rs.getLong(1), customerID, productID, finishingMethodID);
    }

    /** Gives the client's unique items of the product in the old finishing method the new one, before the client's choice of the old one is removed. */
    @Override
    public void updateURIBeforeRemove(long clientID, long productID, long oldFinishingMethodID, long newFinishingMethodID) throws ServerArchipelException {
        update("update UNIQUEITEM set FINISHINGMETHOD_ID = ? where PRODUCT_ID = ? and FINISHINGMETHOD_ID = ? and WEARERINVENTORY_ID in (select WI.WEARERINVENTORY_ID "
                + " from WEARERINVENTORY WI join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = WI.WEAREREMPLOYMENT_ID where WE.WEARER_ID = ?)",
                newFinishingMethodID, productID, oldFinishingMethodID, clientID);
    }
}

/*
 * Sets a start date on one flag for the unique items of a customer, either all of them or only
 * those matching the merchandise-type and product filters. The flag id comes from the application
 * server for the plant of the session's current business unit, and nothing is written when it
 * gives none. Existing flag rows are updated first, then rows are inserted for matching items that
 * have no row for that flag yet. An item that already carries the flag is therefore updated and
 * not given a second row.
 */
package obvatia.dal.scan;

import java.sql.Date;
import java.sql.Timestamp;
import obvatia.bl.session.AppServer;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDUniqueItemFlag.
 */
@Repository
public final class PDUniqueItemFlag extends PersistenceDelegate<UniqueItemFlag> implements IPDUniqueItemFlag {

    @Override
    public void createOrUpdateUniqueItemFlag(long customerID, Date startDate) throws ServerArchipelException {
        // Turns both filters off: matsOnly false makes the first test "'N' = 'N'" true, and a
        // product id of -1 makes the second "-1 = -1" true, so every unique item of the customer
        // matches.
        createOrUpdateUniqueItemFlag(customerID, startDate, false, -1, -1, -1);
    }

    @Override
    public void createOrUpdateUniqueItemFlag(long customerID, Date startDate, boolean matsOnly, long productID, long sizeDefinitionID, long finishingMethodID)
            throws ServerArchipelException {
        // A null flag id means no flag is set up for the plant, so the method returns before any
        // row is touched.
        Long flagID = AppServer.getInstance().getAutoFlag(13, getSession().getCurrentBusinessUnit().getPlant().getID());
        if (flagID == null) {
            return;
        }
        Timestamp now = new Timestamp(System.currentTimeMillis());
        // The shared filter for both statements; its six placeholders are bound in this order:
        // customer, Y/N, product id twice (once for the -1 test, once for the match), size,
        // finishing. Size and finishing only count when the product id is not -1.
        String items = " from UNIQUEITEM UI where UI.CUSTOMER_ID = ? and (? = 'N' or UI.PRODUCT_ID in (select PRODUCT_ID from PRODUCT where TYPEOFMERCHANDISE = 3)) "
                + " and (? = -1 or (UI.PRODUCT_ID = ? and UI.SIZEDEFINITION_ID = ? and UI.FINISHINGMETHOD_ID = ?)) ";
        String mats = matsOnly ? "Y" : "N";
        // Only rows already holding this flag are changed here; the insert below skips exactly
        // those items, so between them each matching item is covered once.
        update(" update UNIQUEITEMFLAG set STARTDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where FLAG_ID = ? "
                + " and UNIQUEITEM_ID in (select UI.UNIQUEITEM_ID " + items + ") ",
                startDate, getSysUserID(), now, flagID, customerID, mats, productID, productID, sizeDefinitionID, finishingMethodID);
        // The flag id is bound twice, first as the inserted value and last for the not-exists
        // test, so a change to one binding must be made to the other.
        update(" insert into UNIQUEITEMFLAG (UNIQUEITEMFLAG_ID, UNIQUEITEM_ID, FLAG_ID, STARTDATE, SYSTEMUSER_ID, TIMESTAMP) "
                + " select UNIQUEITEMFLAG_SEQ.nextval, UI.UNIQUEITEM_ID, ?, ?, ?, ? " + items
                + " and not exists (select 1 from UNIQUEITEMFLAG F where F.UNIQUEITEM_ID = UI.UNIQUEITEM_ID and F.FLAG_ID = ?) ",
                flagID, startDate, getSysUserID(), now, customerID, mats, productID, productID, sizeDefinitionID, finishingMethodID, flagID);
    }
}

package obvatia.dal.garment;

import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * Implements IPDSQStockCharge: the stock charges of the status quo of customers (SQSTOCKCHARGE), invoiced by INVOICEHEADER_ID.
 */
@Repository
public final class PDSQStockCharge extends PersistenceDelegate<PersistentObject> implements IPDSQStockCharge {

    /** The customer's stock charges of the business unit not invoiced yet. */
    @Override
    public ArrayList getLinesToInvoice(long customerID, long businessUnitID) throws ServerArchipelException {
        return query("select SQSTOCKCHARGE_ID, PRODUCT_ID, SIZEDEFINITION_ID, null, QUANTITY, PRICE from SQSTOCKCHARGE where CUSTOMER_ID = ? "
                + " and BUSINESSUNIT_ID = ? and INVOICEHEADER_ID is null order by 1", PersistenceDelegate::readDocumentCharge, customerID, businessUnitID);
    }

    /** Sets invoiced the customer's stock charges of the business unit not invoiced yet. */
    @Override
    public void setLinesToInvoiced(long customerID, long businessUnitID, long invoiceHeaderID) throws ServerArchipelException {
        update("update SQSTOCKCHARGE set INVOICEHEADER_ID = ? where CUSTOMER_ID = ? and BUSINESSUNIT_ID = ? and INVOICEHEADER_ID is null",
                invoiceHeaderID, customerID, businessUnitID);
    }
}

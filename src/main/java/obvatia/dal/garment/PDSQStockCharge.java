package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * Implements IPDSQStockCharge: the stock charges of the status quo of customers (SQSTOCKCHARGE), invoiced by INVOICEHEADER_ID.
 */
@Repository
public final class PDSQStockCharge extends PersistenceDelegate<PersistentObject> implements IPDSQStockCharge {

    /** Sets invoiced the customer's stock charges of the business unit not invoiced yet. */
    @Override
    public void setLinesToInvoiced(long customerID, long businessUnitID, long invoiceHeaderID) throws ServerArchipelException {
        update("update SQSTOCKCHARGE set INVOICEHEADER_ID = ? where CUSTOMER_ID = ? and BUSINESSUNIT_ID = ? and INVOICEHEADER_ID is null",
                invoiceHeaderID, customerID, businessUnitID);
    }
}

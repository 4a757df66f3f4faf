package obvatia.dal.garment;

import java.util.ArrayList;

import obvatia.bl.billing.DocumentCharge;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * Implements IPDSQStockCharge: the status-quo stock charges of customers (SQSTOCKCHARGE), invoiced by INVOICEHEADER_ID.
 */
@Repository
public final class PDSQStockCharge extends PersistenceDelegate<DocumentCharge> implements IPDSQStockCharge {

    /** The customer's stock charges of the business unit not invoiced yet. */
    @Override
    public ArrayList getLinesToInvoice(long customerID, long businessUnitID) throws ServerArchipelException {
        return query("select SQSTOCKCHARGE_ID, PRODUCT_ID, SIZEDEFINITION_ID, null, QUANTITY, PRICE from SQSTOCKCHARGE where CUSTOMER_ID = ? "
                + " and BUSINESSUNIT_ID = ? and INVOICEHEADER_ID is null order by SQSTOCKCHARGE_ID", PersistenceDelegate::readDocumentCharge, customerID, businessUnitID);
    }

    /** Sets all the customer's stock charges of the business unit not invoiced yet invoiced. */
    @Override
    public void setLinesToInvoiced(long customerID, long businessUnitID, long invoiceHeaderID) throws ServerArchipelException {
        update("update SQSTOCKCHARGE set INVOICEHEADER_ID = ? where CUSTOMER_ID = ? and BUSINESSUNIT_ID = ? and INVOICEHEADER_ID is null",
                invoiceHeaderID, customerID, businessUnitID);
    }
}

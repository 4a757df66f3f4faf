package obvatia.dal.garment;

import java.sql.Date;
import java.util.ArrayList;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.DTOGarmentSalesHistory;
import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Sets the garment sales history of work order lines (GARMENTSALESHISTORY) invoiced; INVOICEHEADER_ID null: not invoiced yet.
 */
@Repository
public final class PDGarmentSalesHistory extends PersistenceDelegate<PersistentObject> implements IPDGarmentSalesHistory {

    @Override
    public ArrayList getLinesToInvoice(BusinessUnit businessUnit, Customer customer, Date invoiceDate) throws ServerArchipelException {
        throw new UnsupportedOperationException("getLinesToInvoice");
    }

    /** Writes the invoice header, and the cost center the line was charged to (0: none), on each sales history line. */
    @Override
    public void setLinesToInvoiced(ArrayList salesHistoryLines, InvoiceHeader invoiceHeader) throws ServerArchipelException {
        for (Object o : salesHistoryLines) {
            DTOGarmentSalesHistory line = (DTOGarmentSalesHistory) o;
            update("update GARMENTSALESHISTORY set INVOICEHEADER_ID = ?, COSTCENTER_ID = ? where GARMENTSALESHISTORY_ID = ?", invoiceHeader.getID(),
                    line.getCostCenterID() == 0 ? null : line.getCostCenterID(), line.getID());
        }
    }

    /** Writes the invoice header on the sales history not invoiced yet of the lines of the work orders. */
    @Override
    public void setLinesToInvoicedForWO(ArrayList workOrderLines, InvoiceHeader invoiceHeader) throws ServerArchipelException {
        for (Object workOrder : workOrderLines) {
            update("update GARMENTSALESHISTORY set INVOICEHEADER_ID = ? where INVOICEHEADER_ID is null and WORKORDERLINE_ID in "
                    + " (select WORKORDERLINE_ID from WORKORDERLINE where WORKORDER_ID = ?)", invoiceHeader.getID(), ((PersistentObject) workOrder).getID());
        }
    }
}

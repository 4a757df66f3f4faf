package obvatia.dal.garment;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.DTOGarmentSalesHistory;
import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Sets the garment sales history of work order lines (GARMENTSALESHISTORY) invoiced; INVOICEHEADER_ID null: not invoiced yet.
 */
@Repository
public final class PDGarmentSalesHistory extends PersistenceDelegate<PersistentObject> implements IPDGarmentSalesHistory {

    @Override
    /** The sales history not invoiced yet of the work-order lines (of the run's route, as the sales lines take them) completed by the date, with its cost center. */
    public ArrayList getLinesToInvoice(BusinessUnit businessUnit, Customer customer, Date invoiceDate, ArrayList workOrderLines) throws ServerArchipelException {
        ArrayList<Object> params = new ArrayList<>(Arrays.asList(customer.getID(), businessUnit.getID(), invoiceDate));
        for (Object wol : workOrderLines) {
            params.add(((PersistentObject) wol).getID());
        }
        return query("select G.GARMENTSALESHISTORY_ID, G.COSTCENTER_ID from GARMENTSALESHISTORY G join WORKORDERLINE WOL on WOL.WORKORDERLINE_ID = G.WORKORDERLINE_ID"
                + " join WORKORDER WO on WO.WORKORDER_ID = WOL.WORKORDER_ID where WO.CUSTOMER_ID = ? and WO.INVOICEBUSINESSUNIT_ID = ? and WO.COMPLETIONDATE <= ?"
                + " and G.INVOICEHEADER_ID is null and G.WORKORDERLINE_ID in (" + (workOrderLines.isEmpty() ? "null" : getParams(workOrderLines.size())) + ") order by 1", rs -> {
                    DTOGarmentSalesHistory line = new DTOGarmentSalesHistory(rs.getLong(1));
                    line.setCostCenterID(rs.getLong(2));
                    return line;
                }, params.toArray());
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

    @Override
    /** Sets invoiced the sales history of the work order lines. */
    public void setLinesToInvoicedForWO(ArrayList workOrderLines, InvoiceHeader invoiceHeader) throws ServerArchipelException {
        for (Object line : workOrderLines) {
            for (Long id : ((WorkOrderLine) line).getGarmentSalesHistoryIDs()) {
                update("update GARMENTSALESHISTORY set INVOICEHEADER_ID = ? where GARMENTSALESHISTORY_ID = ?", invoiceHeader.getID(), id);
            }
        }
    }
}

/*
 * Stamps work orders with the invoice that billed them: for each given work order line, the
 * WORKORDER row of that line's work order gets the invoice header's id.
 */
package obvatia.dal.garment;

import java.util.ArrayList;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * Implements IPDWorkOrder: work orders (WORKORDER), invoiced by INVOICEHEADER_ID.
 */
@Repository
public final class PDWorkOrder extends PersistenceDelegate<WorkOrder> implements IPDWorkOrder {

    /** Sets invoiced the work orders of the lines. */
    @Override
    public void setLinesToInvoiced(ArrayList workOrderLines, InvoiceHeader invoiceHeader) throws ServerArchipelException {
        for (Object line : workOrderLines) {
            // Several lines of one work order rewrite the same row with the same id, so the
            // outcome does not depend on how many lines an order has; an element that is not a
            // WorkOrderLine fails the cast with ClassCastException.
            update("update WORKORDER set INVOICEHEADER_ID = ? where WORKORDER_ID = ?", invoiceHeader.getID(), ((WorkOrderLine) line).getWorkOrder().getID());
        }
    }
}

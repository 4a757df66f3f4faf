package obvatia.dal.garment;

import java.util.ArrayList;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.garment.WorkOrder;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Repository;

/**
 * Implements IPDWorkOrder: sets sales orders and credit notes (WORKORDER) invoiced by INVOICEHEADER_ID.
 */
@Repository
public final class PDWorkOrder extends PersistenceDelegate<WorkOrder> implements IPDWorkOrder {

    /** Writes the invoice header on the work orders (the invoiced sales orders and credit notes). */
    @Override
    public void setLinesToInvoiced(ArrayList workOrderLines, InvoiceHeader invoiceHeader) throws ServerArchipelException {
        setInvoiced("WORKORDER", workOrderLines, invoiceHeader);
    }
}

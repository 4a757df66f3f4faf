package obvatia.bl.invgen.line.sales;

import java.util.ArrayList;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.invgen.line.AbstractInvoiceLineGenerator;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the sales lines of work orders: a sales line (type 5) per line of a sales order (sub type 17, the quantity filled)
 * or credit note (sub type 18, the quantity returned, negative unless TRADE), at the net sales price, as
 * InvoiceLineSales.createSALESInvoiceLinesFromWO does; the lines go to the processed list.
 */
@Service
@Scope("prototype")
public class InvoiceLineSalesFromWO extends AbstractInvoiceLineGenerator {

    InvoiceLineSalesFromWO() {
        super(5, 0);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        ArrayList<WorkOrderLine> lines = custInvGen.getInitialCollection(CustomerCollection.SALES_CREDIT_NOTELINES);
        if (!isInvoiceLineTypeDefined(invoiceLineType) || lines == null) {
            return;
        }
        InvoiceLineType type = invoiceEntities.getInvoiceLineTypes().get(invoiceLineType);
        ArrayList<WorkOrderLine> invoiced = invoiceEntities.getProcessedInvoiceEntities().getSalesAndCreditNotesInvoiced();
        for (WorkOrderLine wol : lines) {
            WorkOrder workOrder = wol.getWorkOrder();
            boolean sales = workOrder.getOrigin() == 6;
            double billQty = sales ? wol.getQuantityFilled() : hasModule("TRADE") ? wol.getQuantityReturned() : -wol.getQuantityReturned();
            double price = ABSUtil.round(wol.getSalesPrice() * (100 - wol.getDiscount()) / 100, invoiceHeader.getCurrency().getDecimals());
            double amount = billQty * price / (wol.getFinishingMethod().getPriceFactor() > 1 ? wol.getFinishingMethod().getPriceFactor() : 1);
            InvoiceLineProduct line = createProductInvoiceLine(type, invoiceHeader, wol.getProduct(), wol.getSizeDefinition(), wol.getFinishingMethod(), null, null,
                    0, 0, price, 0, billQty, (int) billQty, 0, amount, workOrder.getBusinessUnit().getID(), 0, "", null, 0, 0);
            line.setInvoiceLineSubType(sales ? 17 : 18);
            invoiced.add(wol);
        }
    }
}

package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.dal.garment.IPDSQStockCharge;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the invoice lines: StockCharge, one line (type 44) per status-quo stock charge of the customer not invoiced yet (the update step sets them invoiced).
 */
@Service
@Scope("prototype")
public class InvoiceLineStockCharge extends AbstractInvoiceLineDocumentGenerator {

    private IPDSQStockCharge pdSQStockCharge;

    InvoiceLineStockCharge() {
        super(44, 0);
    }

    @Override
    public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        createDocumentLines(invoiceHeader, "STOCK CHARGE", pdSQStockCharge.getLinesToInvoice(invoiceHeader.getCustomer().getID(), session.getCurrentBusinessUnit().getID()));
    }
}

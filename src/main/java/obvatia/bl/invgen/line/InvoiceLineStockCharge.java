package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the invoice lines: StockCharge.
 */
@Service
@Scope("prototype")
public class InvoiceLineStockCharge extends AbstractInvoiceLineGenerator {

    /** The stock charges of the status quo are not read yet, so it makes no lines. */
    @Override
    public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
    }
}

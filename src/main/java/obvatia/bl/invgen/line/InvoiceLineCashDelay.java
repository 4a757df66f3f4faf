package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the invoice lines: CashDelay, one line (type 46) per cash-delay transaction still open, at its open amount.
 */
@Service
@Scope("prototype")
public class InvoiceLineCashDelay extends AbstractInvoiceLineDocumentGenerator {

    InvoiceLineCashDelay() {
        super(46, 0);
    }

    @Override
    public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        createDocumentLines(invoiceHeader, "CASH DELAY", custInvGen.getInitialCollection(CustomerCollection.ARTRANSACTION));
    }
}

package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the invoice lines: Restocking, one line (type 40) per item taken out of circulation with a restocking charge.
 */
@Service
@Scope("prototype")
public class InvoiceLineRestocking extends AbstractInvoiceLineDocumentGenerator {

    InvoiceLineRestocking() {
        super(40, 0);
    }

    @Override
    public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        if (!invoiceEntities.isSkipLinesAccordingTo_DIRECTINVHANDLINGCHARGES()) {
            createDocumentLines(invoiceHeader, "RESTOCKING", custInvGen.getInitialCollection(CustomerCollection.RESTOCKINGLINES));
        }
    }
}

/*
 * Turns the miscellaneous charges of the customer's initial collection into invoice lines through
 * createDocumentLines, under the code MISC.
 */
package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the invoice lines: Miscellaneous, one line (type 43) per miscellaneous charge.
 */
@Service
@Scope("prototype")
public class InvoiceLineMiscellaneous extends AbstractInvoiceLineDocumentGenerator {

    InvoiceLineMiscellaneous() {
        super(43, 0);
    }

    @Override
    public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        // Unlike Repair, no direct handling charge setting is checked first.
        createDocumentLines(invoiceHeader, "MISC", custInvGen.getInitialCollection(CustomerCollection.MISCLINES));
    }
}

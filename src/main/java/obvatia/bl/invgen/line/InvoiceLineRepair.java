/*
 * Turns the customer's repair collection into invoice lines through createDocumentLines, under the
 * code REPAIR.
 */
package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the invoice lines: Repair, one line (type 42) per repair with its charge.
 */
@Service
@Scope("prototype")
public class InvoiceLineRepair extends AbstractInvoiceLineDocumentGenerator {

    InvoiceLineRepair() {
        super(42, 0);
    }

    @Override
    public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        // When the direct handling charge setting says to skip repair lines, none are made and the
        // collection is not even fetched.
        if (!invoiceEntities.isSkipRepairLinesAccordingTo_DIRECTINVHANDLINGCHARGES()) {
            createDocumentLines(invoiceHeader, "REPAIR", custInvGen.getInitialCollection(CustomerCollection.REPAIRLINES));
        }
    }
}

package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the invoice lines: RemainValue, one line (type 41) per item taken out of circulation at its remaining value.
 */
@Service
@Scope("prototype")
public class InvoiceLineRemainValue extends AbstractInvoiceLineDocumentGenerator {

    InvoiceLineRemainValue() {
        super(41, 0);
    }

    @Override
    public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        if (!invoiceEntities.isSkipResidualValueLinesAccordingTo_DIRECTINVHANDLINGCHARGES()) {
            createDocumentLines(invoiceHeader, "REMAINING VALUE", custInvGen.getInitialCollection(CustomerCollection.REMAINING_VALUE));
        }
    }
}

/*
 * Tops an invoice up to the customer's minimum. It sums the amounts of lines that are both subject
 * to the minimum and extended, and when that sum falls short it adds one line of type 36 for the
 * difference, numbered from the shared line counter.
 */
package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the minimum line (invoice line type 36): what brings the lines subject to the minimum up to the customer's minimum invoice amount.
 */
@Service
@Scope("prototype")
public class InvoiceLineMinimum extends AbstractInvoiceLineGenerator {

    public InvoiceLineMinimum() {
        super(36, 0);
    }

    @Override
    public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        double minimum = invoiceHeader.getCustomer().getMinimumInvoiceAmount();
        // A minimum of zero or less, or an invoice with no lines, adds nothing, so an empty
        // invoice is never raised to the minimum.
        if (!isInvoiceLineTypeDefined(invoiceLineType) || minimum <= 0 || invoiceHeader.getInvoiceLines().isEmpty()) {
            return;
        }
        double subject = 0;
        for (InvoiceLine line : invoiceHeader.getInvoiceLines()) {
            // Lines that are subject to the minimum but not extended do not count towards it.
            subject += line.isSubjectToMinimum() && line.isExtend() ? line.getAmount() : 0;
        }
        // For example, a minimum of 100 with subject lines of 30 and 45 gives 75 < 100, so a line
        // of 25 is added; at exactly 100 no line is added.
        if (subject < minimum) {
            InvoiceLineType type = invoiceEntities.getInvoiceLineTypes().get(invoiceLineType);
            // Only lines already on the invoice are summed, so lines added by later generators are
            // not part of the top-up.
            createVariousInvoiceLine(type, invoiceHeader, "MINIMUM", type.getDescription(), minimum - subject, -999, true, null, null, null, 0, null, null,
                    invoiceHeader.getInvoiceBusinessUnit().getID(), 0, 0).setLineNumber(invoiceEntities.getAndIncrementLastLineNumber());
        }
    }
}

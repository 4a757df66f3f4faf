/*
 * Adds the debtor's statement fee as one line of type 33. The line is added when the invoice
 * entities ask for a print statement fee and the debtor's billing info has a non-zero fee, and it
 * is numbered from the shared line counter.
 */
package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.customer.CustomerBillingInfo;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the statement fee line (invoice line type 33): the debtor's fee for a printed statement, on its first invoice after a statement.
 */
@Service
@Scope("prototype")
public class InvoiceLineStatementFee extends AbstractInvoiceLineGenerator {

    public InvoiceLineStatementFee() {
        super(33, 0);
    }

    @Override
    public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        // The fee is read from the debtor's billing info, not the customer's, so an invoice whose
        // debtor differs from its customer is charged the debtor's fee.
        CustomerBillingInfo billingInfo = invoiceHeader.getDebtor().getCustomerBillingInfo();
        // Only a fee of exactly 0 is skipped; a negative fee passes the check and becomes a
        // negative line.
        if (isInvoiceLineTypeDefined(invoiceLineType) && invoiceEntities.isAddPrintStatementFee() && billingInfo.getStatementFee() != 0) {
            InvoiceLineType type = invoiceEntities.getInvoiceLineTypes().get(invoiceLineType);
            // getAndIncrementLastLineNumber advances the shared counter by one for each fee line
            // made.
            createVariousInvoiceLine(type, invoiceHeader, "STATEMENT", type.getDescription(), billingInfo.getStatementFee(), -999, true, null, null, null, 0, null,
                    null, invoiceHeader.getInvoiceBusinessUnit().getID(), 0, 0).setLineNumber(invoiceEntities.getAndIncrementLastLineNumber());
        }
    }
}

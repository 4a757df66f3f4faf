package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the invoice lines: BudgetProtection.
 */
@Service
@Scope("prototype")
public class InvoiceLineBudgetProtection extends AbstractInvoiceLineGenerator {

    /** Budget protection is charged under the licence BUDGETPROTECTION only; its lines are not written yet. */
    @Override
    public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        if (hasModule("BUDGETPROTECTION")) {
            throw new UnsupportedOperationException("doGenerateDirectLines");
        }
    }
}

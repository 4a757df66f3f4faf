/*
 * Adds one budget-protection line to an invoice: it sums the amounts of the invoice's lines of
 * type 1 (rent), takes the customer's material maintenance percentage of that sum and charges it
 * as a various line of this generator's type.
 */
package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.customer.CustomerBudgetProtection;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the invoice line: the budget protection (licence BUDGETPROTECTION), the customer's material maintenance
 * percentage of the invoice's rent lines.
 */
@Service
@Scope("prototype")
public class InvoiceLineBudgetProtection extends AbstractInvoiceLineGenerator {

    public InvoiceLineBudgetProtection() {
        super(11, 0);
    }

    @Override
    public void doGenerateDirectLines(InvoiceHeader ih) throws ServerArchipelException {
        CustomerBudgetProtection protection = ih.getCustomer().getCustomerBudgetProtection();
        // Nothing is added unless the line type is defined, the budget protection module is on and
        // the customer has a protection record.
        if (!isInvoiceLineTypeDefined(invoiceLineType) || !settingsAndModules.isModuleBudgetProtection() || protection == null) {
            return;
        }
        double rent = 0;
        for (InvoiceLine line : ih.getInvoiceLines()) {
            // Only lines already on the invoice are summed, so rent lines must be added before
            // this generator runs or they are left out.
            rent += line.getInvoiceLineType().getID() == 1 ? line.getAmount() : 0;
        }
        // For example, rent of 250.00 at 4 percent gives 250 * 4 / 100 = 10.00.
        double amount = rent * protection.getMaterialMaintenacePercentage() / 100;
        // A zero percentage or no rent gives 0 and adds no line; a negative result still makes a
        // line.
        if (amount != 0) {
            createVariousInvoiceLine(invoiceEntities.getInvoiceLineTypes().get(invoiceLineType), ih, null, invoiceEntities.getInvoiceLineTypes().get(invoiceLineType).getDescription(), 1,
                    amount, 0, amount, amount, 0, null, 0, 0, 0, 0);
        }
    }
}

/*
 * Charges interest on overdue receivables: the overdue amount of the invoice's debtor and customer
 * at the invoice date, times a percentage system setting, becomes one line when positive.
 */
package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.dal.billing.IPDARTransaction;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the invoice lines: FinanceCharge, one line (type 47) of FINANCECHARGEPERCENTAGE percent of what the customer's
 * transactions of its debtor hold open past their due date.
 */
@Service
@Scope("prototype")
public class InvoiceLineFinanceCharge extends AbstractInvoiceLineGenerator {

    private IPDARTransaction pdARTransaction;

    InvoiceLineFinanceCharge() {
        super(47, 0);
    }

    @Override
    public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        if (!isInvoiceLineTypeDefined(invoiceLineType)) {
            return;
        }
        // Overdue as of the invoice date, for this debtor and customer together.
        double overdue = pdARTransaction.getOverdueAmount(invoiceHeader.getDebtor().getID(), invoiceHeader.getCustomer().getID(), invoiceHeader.getInvoiceDate());
        int percentage = settingsAndModules.getIntSystemSetting("FINANCECHARGEPERCENTAGE");
        // The int percentage is applied in double arithmetic: 1200.00 overdue at 2 percent gives
        // 24.00; the result is not rounded here.
        double amount = overdue * percentage / 100;
        // A zero percentage or nothing overdue yields no line.
        if (amount > 0) {
            InvoiceLineType type = invoiceEntities.getInvoiceLineTypes().get(invoiceLineType);
            createVariousInvoiceLine(type, invoiceHeader, "FINANCE CHARGE", type.getDescription(), 1, amount, percentage, amount, amount,
                    invoiceHeader.getInvoiceBusinessUnit().getID(), null, 0, 0, 0, 0);
        }
    }
}

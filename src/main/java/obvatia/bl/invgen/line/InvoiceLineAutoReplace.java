package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the invoice lines: a replaced garment still to be charged whose replacement already went out (is in
 * circulation), at its replacement price; as InvoiceLineReplace, when replaced products are charged.
 */
@Service
@Scope("prototype")
public class InvoiceLineAutoReplace extends AbstractInvoiceLineGarmentCharge {

    public InvoiceLineAutoReplace() {
        super(52);
    }

    @Override
    public void doGenerateDirectLines(InvoiceHeader ih) throws ServerArchipelException {
        if (isInvoiceLineTypeDefined(invoiceLineType) && settingsAndModules.isChargeReplacedProduct()) {
            chargeReplaced(ih, null);
        }
    }
}

package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the invoice lines: a replaced garment still to be charged whose replacement (REPL_WI_ID) is not in circulation
 * yet, at its replacement price.
 */
@Service
@Scope("prototype")
public class InvoiceLineReplace extends AbstractInvoiceLineGarmentCharge {

    public InvoiceLineReplace() {
        super(50);
    }

    @Override
    public void doGenerateDirectLines(InvoiceHeader ih) throws ServerArchipelException {
        if (isInvoiceLineTypeDefined(invoiceLineType)) {
            chargeReplaced(ih, custInvGen.getInitialCollection(CustomerCollection.REPL_WI_ID));
        }
    }
}

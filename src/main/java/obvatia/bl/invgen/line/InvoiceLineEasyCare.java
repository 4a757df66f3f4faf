package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the invoice lines: the easy care of the customer's product lines whose contract product carries it
 * (CONTRACTPRODUCTEASYCARE), charged as the image care is.
 */
@Service
@Scope("prototype")
public class InvoiceLineEasyCare extends AbstractInvoiceLineGarmentCharge {

    public InvoiceLineEasyCare() {
        super(56);
    }

    @Override
    public void doGenerateDirectLines(InvoiceHeader ih) throws ServerArchipelException {
        chargeCare(ih, "CONTRACTPRODUCTEASYCARE");
    }
}

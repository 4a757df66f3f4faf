package obvatia.bl.invgen.line;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the invoice lines: the easy care of the customer's product lines whose contract product carries it
 * (CONTRACTPRODUCTEASYCARE), charged as the image care is.
 */
@Service
@Scope("prototype")
public class InvoiceLineEasyCare extends InvoiceLineImageCare {

    public InvoiceLineEasyCare() {
        invoiceLineType = 56;
        careTable = "CONTRACTPRODUCTEASYCARE";
    }
}

package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the invoice lines: ImageCare.
 */
@Service
@Scope("prototype")
public class InvoiceLineImageCare extends AbstractInvoiceLineGenerator {

    /** No run collects what image care charges yet, so it makes no lines. */
    @Override
    public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
    }
}

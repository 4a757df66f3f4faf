package obvatia.bl.invgen.line;

import java.util.ArrayList;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the invoice lines: Emblem.
 */
@Service
@Scope("prototype")
public class InvoiceLineEmblem extends AbstractInvoiceLineGenerator {

    @Override
    public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        throw new UnsupportedOperationException("doGenerateDirectLines");
    }

    protected ArrayList issueHistories;

    InvoiceLineEmblem() {
    }

    protected InvoiceLineEmblem(int invoiceLineType, int invoiceLineSubType) {
        super(invoiceLineType, invoiceLineSubType);
    }
}

package obvatia.bl.invgen.line;

import java.util.ArrayList;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Primary;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the invoice lines: Emblem. Primary, so that Main.getBean(InvoiceLineEmblem.class) gives this generator and
 * not its subclass InvoiceLineCustomGarmentCharge.
 */
@Service
@Scope("prototype")
@Primary
public class InvoiceLineEmblem extends AbstractInvoiceLineGenerator {

    protected ArrayList issueHistories;

    InvoiceLineEmblem() {
    }

    protected InvoiceLineEmblem(int invoiceLineType, int invoiceLineSubType) {
        super(invoiceLineType, invoiceLineSubType);
    }

    @Override
    public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        generateFromEmptyCollections(CustomerCollection.EMBLEMHISTORY, CustomerCollection.ISSUEHISTORY);
    }
}

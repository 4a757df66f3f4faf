package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the invoice lines: LossCharge_oldPLPCforUS.
 */
@Service
@Scope("prototype")
public class InvoiceLineLossCharge_oldPLPCforUS extends AbstractInvoiceLineGenerator {

    @Override
    public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        generateFromEmptyCollections(CustomerCollection.OLD_WEARERINV);
    }
}

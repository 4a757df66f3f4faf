package obvatia.bl.invgen.line.rent;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.InvoiceParametersForCustomerDTO;
import obvatia.bl.invgen.cust.AbstractCustomerInvoiceGenerator;
import obvatia.bl.invgen.line.AbstractInvoiceLineGenerator;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the rent lines per wearer.
 */
@Service
@Scope("prototype")
public class InvoiceLineRentWearer extends AbstractInvoiceLineGenerator {

    public void doGenerateLinesEU(AbstractCustomerInvoiceGenerator generator, InvoiceHeader invoiceHeader, InvoiceEntities invoiceEntities, InvoiceParametersForCustomerDTO parameters) throws ServerArchipelException {
        throw new UnsupportedOperationException("doGenerateLinesEU");
    }

    @Override
    public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        generateFromEmptyCollections(CustomerCollection.WEARERINVENTORIES);
    }
}

package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the invoice lines: GarmentInsurance.
 */
@Service
@Scope("prototype")
public class InvoiceLineGarmentInsurance extends AbstractInvoiceLineGenerator {

    /** Only customers with garment insurance are charged for it. */
    @Override
    public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        if (invoiceHeader.getCustomer().getGarmentInsurance() != 0) {
            generateFromEmptyCollections(CustomerCollection.INSURANCELINES_PER_PSFM);
        }
    }
}

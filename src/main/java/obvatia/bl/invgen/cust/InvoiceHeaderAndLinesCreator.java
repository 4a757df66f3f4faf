package obvatia.bl.invgen.cust;

import java.util.ArrayList;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.invgen.InvoiceParametersForCustomerDTO;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Service;

/**
 * Saves invoice headers with their lines.
 */
@Service
public class InvoiceHeaderAndLinesCreator {

    public ArrayList<InvoiceHeader> createAndSplitInvoice(AbstractCustomerInvoiceGenerator generator, InvoiceParametersForCustomerDTO parameters, InvoiceHeader invoiceHeader, boolean sampleInvoice) throws ServerArchipelException {
        throw new UnsupportedOperationException("createAndSplitInvoice");
    }
}

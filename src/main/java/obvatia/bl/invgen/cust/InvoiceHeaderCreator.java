package obvatia.bl.invgen.cust;

import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.InvoiceParametersForCustomerDTO;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Service;

/**
 * Makes and saves invoice headers.
 */
@Service
public class InvoiceHeaderCreator {

    public InvoiceHeader createInvoiceHeaderObject(AbstractCustomerInvoiceGenerator generator, Customer customer, InvoiceParametersForCustomerDTO parameters, InvoiceFrequency invoiceFrequency) throws ServerArchipelException {
        throw new UnsupportedOperationException("createInvoiceHeaderObject");
    }

    public InvoiceHeader createCreditInvoiceRouteControlUS(InvoiceEntities invoiceEntities, InvoiceHeader creditInvoiceHeader, InvoiceParametersForCustomerDTO parameters, ProcessedCustomerCollections processedInvoiceEntities) throws ServerArchipelException {
        throw new UnsupportedOperationException("createCreditInvoiceRouteControlUS");
    }

    public InvoiceHeader createInvoiceUS(InvoiceHeader invoiceHeader, InvoiceEntities invoiceEntities) throws ServerArchipelException {
        throw new UnsupportedOperationException("createInvoiceUS");
    }
}

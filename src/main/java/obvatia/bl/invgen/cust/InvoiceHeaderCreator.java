package obvatia.bl.invgen.cust;

import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.InvoiceParametersForCustomerDTO;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Service;

/**
 * Makes and saves invoice headers.
 */
@Service
public class InvoiceHeaderCreator {

    private IPDInvoiceHeader pdInvoiceHeader;

    /**
     * A new invoice header of the customer (paid by its debtor, else by itself) in its currency, on the run's invoice
     * date and business unit, with the invoice frequency.
     */
    public InvoiceHeader createInvoiceHeaderObject(AbstractCustomerInvoiceGenerator generator, Customer customer,
            InvoiceParametersForCustomerDTO parameters, InvoiceFrequency invoiceFrequency) {
        InvoiceHeader invoiceHeader = new InvoiceHeader();
        invoiceHeader.setCustomer(customer);
        invoiceHeader.setDebtor(customer.getDebtor() != null ? customer.getDebtor() : customer);
        invoiceHeader.setCurrency(customer.getCurrency());
        invoiceHeader.setInvoiceDate(parameters.getInvoiceDate());
        invoiceHeader.setInvoiceBusinessUnit(parameters.getInvoiceBU());
        invoiceHeader.setInvoiceFrequency(invoiceFrequency);
        invoiceHeader.setRouteControl(parameters.getRouteControl());
        invoiceHeader.setStop(parameters.getStop());
        return invoiceHeader;
    }

    public InvoiceHeader createCreditInvoiceRouteControlUS(InvoiceEntities invoiceEntities, InvoiceHeader creditInvoiceHeader, InvoiceParametersForCustomerDTO parameters, ProcessedCustomerCollections processedInvoiceEntities) throws ServerArchipelException {
        throw new UnsupportedOperationException("createCreditInvoiceRouteControlUS");
    }

    /** Saves the invoice with its lines and total; an invoice without lines is not saved, and none (null) is returned. */
    public InvoiceHeader createInvoiceUS(InvoiceHeader invoiceHeader, InvoiceEntities invoiceEntities) throws ServerArchipelException {
        if (invoiceHeader.getInvoiceLines().isEmpty()) {
            return null;
        }
        pdInvoiceHeader.create(invoiceHeader);
        return invoiceHeader;
    }
}

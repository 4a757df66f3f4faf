package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.InvoiceParametersForCustomerDTO;
import obvatia.bl.invgen.cust.AbstractCustomerInvoiceGenerator;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the invoice lines: Overuse.
 */
@Service
@Scope("prototype")
public class InvoiceLineOveruse extends AbstractInvoiceLineGenerator {

    public void doProcess(AbstractCustomerInvoiceGenerator generator, InvoiceHeader invoiceHeader, InvoiceEntities invoiceEntities, InvoiceParametersForCustomerDTO parameters, ProductListPerCustomer plpc, int billedQty) throws ServerArchipelException {
        throw new UnsupportedOperationException("doProcess");
    }
}

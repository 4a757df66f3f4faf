package obvatia.bl.invgen.cust;

import java.util.ArrayList;

import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.invgen.InvoiceParametersForCustomerDTO;
import obvatia.bl.invgen.line.InvoiceLineSpecialCharge;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Service;

/**
 * Saves invoice headers with their lines.
 */
@Service
public class InvoiceHeaderAndLinesCreator {

    private IPDInvoiceHeader pdInvoiceHeader;

    /**
     * Adds the customer's special-charge lines to the invoice and saves it with its lines and number (a sample invoice
     * takes its own number); the saved invoices, none when the invoice has no lines.
     */
    @SuppressWarnings("unchecked")
    public ArrayList<InvoiceHeader> createAndSplitInvoice(AbstractCustomerInvoiceGenerator generator, InvoiceParametersForCustomerDTO parameters, InvoiceHeader invoiceHeader, boolean sampleInvoice) throws ServerArchipelException {
        // Taken from the application context on each call instead of being injected.
        InvoiceLineSpecialCharge specialChargeLine = Main.getBean(InvoiceLineSpecialCharge.class);
        // The charges must be attached first, because the restricted charges this returns decide
        // which special lines the next step makes.
        ArrayList<SpecialCharge> restrictedCharges = specialChargeLine.attachSpecialChargesToInvoiceLines(generator, invoiceHeader, parameters.isDirect());
        // Runs before the emptiness check, so an invoice with only special-charge lines is still
        // saved.
        specialChargeLine.createSPECIALInvoiceLines(generator, invoiceHeader.getCostCenter(), restrictedCharges, invoiceHeader,
                generator.getInitialCollection(CustomerCollection.DELIVERYNOTE));
        ArrayList<InvoiceHeader> invoices = new ArrayList<>();
        // Returns an empty list rather than null, so callers can iterate the result directly.
        if (invoiceHeader.getInvoiceLines().isEmpty()) {
            return invoices;
        }
        // The header is saved before it is numbered; the number update works on the saved header.
        pdInvoiceHeader.create(invoiceHeader);
        if (sampleInvoice) {
            pdInvoiceHeader.updateSampleInvoiceNumber(invoiceHeader);
        } else {
            pdInvoiceHeader.updateInvoiceNumber(invoiceHeader, "SEQ_");
        }
        // The list never holds more than this one header.
        invoices.add(invoiceHeader);
        return invoices;
    }
}

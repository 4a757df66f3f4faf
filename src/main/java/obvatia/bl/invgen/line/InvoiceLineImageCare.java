package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the invoice lines: the image care of the customer's product lines whose contract product carries it, at the
 * image-care price (price type 9) per wearer inventory of the line.
 */
@Service
@Scope("prototype")
public class InvoiceLineImageCare extends AbstractInvoiceLineGarmentCharge {

    public InvoiceLineImageCare() {
        super(55);
    }

    @Override
    public void doGenerateDirectLines(InvoiceHeader ih) throws ServerArchipelException {
        chargeCare(ih, "CONTRACTPRODUCTIMAGECARE");
    }
}

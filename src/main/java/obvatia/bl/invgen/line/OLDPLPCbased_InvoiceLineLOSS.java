package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the invoice lines: the lost garments of wearer inventories no longer in the product catalog left by
 * InvoiceLineLossCharge_oldPLPCforUS, at the replacement price of their product line on the sales notes.
 */
@Service
@Scope("prototype")
public class OLDPLPCbased_InvoiceLineLOSS extends AbstractInvoiceLineGarmentCharge {

    public OLDPLPCbased_InvoiceLineLOSS() {
        super(53);
    }

    @Override
    public void doGenerateDirectLines(InvoiceHeader ih) throws ServerArchipelException {
        chargeOldLoss(ih, CustomerCollection.SALES_NOTES);
    }
}

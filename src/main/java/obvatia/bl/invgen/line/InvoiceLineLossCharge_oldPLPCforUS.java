package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the invoice lines: the lost garments of wearer inventories no longer in the product catalog, at the replacement
 * price of their old product line.
 */
@Service
@Scope("prototype")
public class InvoiceLineLossCharge_oldPLPCforUS extends AbstractInvoiceLineGarmentCharge {

    public InvoiceLineLossCharge_oldPLPCforUS() {
        super(53);
    }

    @Override
    public void doGenerateDirectLines(InvoiceHeader ih) throws ServerArchipelException {
        chargeOldLoss(ih, CustomerCollection.OLD_PLPC);
    }
}

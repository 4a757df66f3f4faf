package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the invoice lines: the lost garments of the wearer inventories in the product catalog, at their replacement price.
 */
@Service
@Scope("prototype")
public class InvoiceLineLossCharge_Garments extends AbstractInvoiceLineGarmentCharge {

    public InvoiceLineLossCharge_Garments() {
        super(53);
    }

    @Override
    public void doGenerateDirectLines(InvoiceHeader ih) throws ServerArchipelException {
        chargeLoss(ih, CustomerCollection.WEARERINVENTORIES_FOR_LOSS, invoiceEntities.getProcessedInvoiceEntities().getProcessedLossWearerInventories(),
                wi -> plpcOf(wi, ih.getInvoiceDate()));
    }
}

/*
 * Builds invoice lines of type 51 for lost wearer inventories that have a replacement. chargeLoss
 * receives the processed loss list and a function that gives a product list entry priced on the
 * invoice date.
 */
package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the invoice lines: the lost garments of replaced wearer inventories, at their replacement price.
 */
@Service
@Scope("prototype")
public class InvoiceLineReplaceLoss extends AbstractInvoiceLineGarmentCharge {

    public InvoiceLineReplaceLoss() {
        super(51);
    }

    @Override
    public void doGenerateDirectLines(InvoiceHeader ih) throws ServerArchipelException {
        // The function returns null for an inventory whose replacement id is not above 0. It is
        // priced through plpcOf only when a replacement exists.
        chargeLoss(ih, CustomerCollection.WEARERINVENTORIES_FOR_LOSS, invoiceEntities.getProcessedInvoiceEntities().getProcessedLossWearerInventoriesR(),
                wi -> pdWearerInventory.getReplacementWearerInventoryID(wi.getID(), false) > 0 ? plpcOf(wi, ih.getInvoiceDate()) : null);
    }
}

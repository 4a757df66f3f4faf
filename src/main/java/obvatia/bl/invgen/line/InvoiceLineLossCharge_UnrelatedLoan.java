/*
 * Charges the lost loan items of the invoice's customer. Each goes through the shared charge with
 * its product line as of the invoice date and its circulating inventory as quantity, and the
 * charged ones are recorded as processed.
 */
package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.garment.WearerInventory;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the invoice lines: the customer's lost loaned garments that are tied to no wearer, at their replacement price.
 */
@Service
@Scope("prototype")
public class InvoiceLineLossCharge_UnrelatedLoan extends AbstractInvoiceLineGarmentCharge {

    private IPDUniqueItem pdUniqueItem;

    public InvoiceLineLossCharge_UnrelatedLoan() {
        super(54);
    }

    @Override
    public void doGenerateDirectLines(InvoiceHeader ih) throws ServerArchipelException {
        if (!isInvoiceLineTypeDefined(invoiceLineType)) {
            return;
        }
        // Loaded straight from the unique item store, not from the customer's initial collections.
        for (WearerInventory loaned : pdUniqueItem.getLostLoanItems(ih.getCustomer().getID())) {
            if (charge(ih, loaned, plpcOf(loaned, ih.getInvoiceDate()), loaned.getCircInventory())) {
                // Only items for which charge returns true are recorded.
                invoiceEntities.getProcessedInvoiceEntities().getProcessedLossLoanItems().add(loaned);
            }
        }
    }
}

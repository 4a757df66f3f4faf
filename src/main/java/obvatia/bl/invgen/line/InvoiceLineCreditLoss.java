package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the lines of the credit invoice: the garments charged as lost that are back in circulation, credited at their
 * replacement price on a loss charge line.
 */
@Service
@Scope("prototype")
public class InvoiceLineCreditLoss extends AbstractInvoiceLineGarmentCharge {

    public InvoiceLineCreditLoss() {
        super(53);
    }

    @Override
    public void doGenerateDirectLines(InvoiceHeader ih) throws ServerArchipelException {
        for (Object o : isInvoiceLineTypeDefined(invoiceLineType) ? custInvGen.getInitialCollection(CustomerCollection.WERERINVENTORY_CREDITS) : new java.util.ArrayList<>()) {
            WearerInventory wi = (WearerInventory) o;
            if (charge(ih, wi, plpcOf(wi, ih.getInvoiceDate()), -wi.getCircInventory())) {
                invoiceEntities.getProcessedInvoiceEntities().getProcessedLossWearerInventories().add(wi);
            }
        }
    }
}

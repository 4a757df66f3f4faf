package obvatia.bl.invgen.line;

import java.util.ArrayList;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the invoice lines: a replaced garment still to be charged whose replacement (REPL_WI_ID) is not in circulation
 * yet, at its replacement price.
 */
@Service
@Scope("prototype")
public class InvoiceLineReplace extends AbstractInvoiceLineGarmentCharge {

    public InvoiceLineReplace() {
        super(50);
    }

    @Override
    public void doGenerateDirectLines(InvoiceHeader ih) throws ServerArchipelException {
        if (isInvoiceLineTypeDefined(invoiceLineType)) {
            chargeReplaced(ih, custInvGen.getInitialCollection(CustomerCollection.REPL_WI_ID));
        }
    }

    /** Charges once each replaced inventory still to be charged whose replacement is in the list (all, when null); it moves to the processed ones. */
    @SuppressWarnings("unchecked")
    protected void chargeReplaced(InvoiceHeader ih, ArrayList<Long> replacements) throws ServerArchipelException {
        for (Object o : custInvGen.getInitialCollection(CustomerCollection.WEARERINVENTORIES)) {
            WearerInventory wi = (WearerInventory) o;
            long replacementID = "Y".equals(wi.getReplStillToBeCharged()) ? pdWearerInventory.getReplacementWearerInventoryID(wi.getID(), false) : 0;
            if (replacementID > 0 && (replacements == null ? pdWearerInventory.hasInvoicableItemsInCirculation(replacementID, ih.getInvoiceDate())
                    : replacements.contains(replacementID)) && charge(ih, wi, plpcOf(wi, ih.getInvoiceDate()), 1)) {
                invoiceEntities.getProcessedInvoiceEntities().getProcessedWearerInventories().add(wi);
            }
        }
    }
}

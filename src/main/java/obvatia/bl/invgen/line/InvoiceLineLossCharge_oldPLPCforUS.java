package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the invoice lines: the lost garments of wearer inventories no longer in the product catalog, at the replacement price of their old product line.
 */
@Service
@Scope("prototype")
public class InvoiceLineLossCharge_oldPLPCforUS extends AbstractInvoiceLineGarmentCharge {

    public InvoiceLineLossCharge_oldPLPCforUS() {
        super(53);
    }

    /** The collection of the old product lines. */
    protected CustomerCollection plpcCollection = CustomerCollection.OLD_PLPC;

    @Override
    public void doGenerateDirectLines(InvoiceHeader ih) throws ServerArchipelException {
        long sizeStarID = pdProductListPerCustomer.getSpecialSizeID();
        chargeLoss(ih, CustomerCollection.OLD_WEARERINV, invoiceEntities.getProcessedInvoiceEntities().getProcessedLossWearerInventories(), wi -> {
            for (Object o : custInvGen.getInitialCollection(plpcCollection)) {
                ProductListPerCustomer plpc = (ProductListPerCustomer) o;
                if (plpc.getProduct().equals(wi.getProduct()) && plpc.getFinishingMethod().equals(wi.getFinishingMethod())
                        && (plpc.getSizeDefinition().equals(wi.getSizeDefinition()) || plpc.getSizeDefinition().getID() == sizeStarID)) {
                    return plpc;
                }
            }
            return null;
        });
    }
}

/*
 * Creates one rent line per wearer inventory from the customer generator's initial wearer
 * inventory collection. The EU entry point and the direct entry point build the same lines. For
 * each inventory, the code looks up its product line and a price on the invoice date. If both are
 * found, it writes a line for the garments in circulation, records the inventory as processed, and
 * removes it from the shared collection. Inventories that reach no price are left in that
 * collection.
 */
package obvatia.bl.invgen.line.rent;

import java.util.ArrayList;
import java.util.Iterator;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.InvoiceParametersForCustomerDTO;
import obvatia.bl.invgen.cust.AbstractCustomerInvoiceGenerator;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.invgen.line.AbstractInvoiceLineGarmentCharge;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the rent lines per wearer: for a customer whose garment rent specification is per wearer (6, 7), the garments
 * in circulation of each wearer inventory at the rent price of its product line; the inventories without one stay.
 */
@Service
@Scope("prototype")
public class InvoiceLineRentWearer extends AbstractInvoiceLineGarmentCharge {

    public InvoiceLineRentWearer() {
        super(1);
    }

    /**
     * Builds the same lines as the direct path for the header. The lines come from the instance's
     * own generator and entities fields.
     */
    public void doGenerateLinesEU(AbstractCustomerInvoiceGenerator generator, InvoiceHeader invoiceHeader, InvoiceEntities invoiceEntities, InvoiceParametersForCustomerDTO parameters) throws ServerArchipelException {
        doGenerateDirectLines(invoiceHeader);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void doGenerateDirectLines(InvoiceHeader ih) throws ServerArchipelException {
        int specification = ih.getCustomer().getGarmentRentSpecification();
        // The collection is loaded only when the line type is defined and the specification is 6
        // or 7. Otherwise rows is null and the loop runs over an empty iterator, so no lines are
        // made.
        ArrayList<WearerInventory> rows = isInvoiceLineTypeDefined(invoiceLineType) && (specification == 6 || specification == 7)
                ? custInvGen.getInitialCollection(CustomerCollection.WEARERINVENTORIES) : null;
        // The loop uses an explicit iterator so that it.remove() can drop handled inventories
        // while iterating without a ConcurrentModificationException.
        for (Iterator<WearerInventory> it = rows == null ? new ArrayList<WearerInventory>().iterator() : rows.iterator(); it.hasNext();) {
            WearerInventory wi = it.next();
            ProductListPerCustomer plpc = plpcOf(wi, ih.getInvoiceDate());
            GenericPrice price = plpc == null ? null : pdPrices.findPrice(2, plpc, ih.getInvoiceDate());
            // An inventory with no product line or no price is skipped and stays in the
            // collection.
            if (price != null) {
                // The amount is price × circulating inventory. For example, a price of 1.50 with 4
                // garments gives 6.00.
                createProductInvoiceLine(invoiceEntities.getInvoiceLineTypes().get(invoiceLineType), ih, wi.getProduct(), wi.getSizeDefinition(), wi.getFinishingMethod(),
                        plpc.getCustomCode(), wi.getWearerEmployment().getWearer().getWearerNumber(), plpc.getBillingMethod(), 0,
                        price.getPrice(), 0, wi.getCircInventory(), 0, 0, price.getPrice() * wi.getCircInventory(), plpc.getProcessBU_ID(), 0, null, plpc, 0, 0);
                invoiceEntities.getProcessedInvoiceEntities().getProcessedWearerInventories().add(wi);
                // The inventory is added to the processed list before it is removed from the
                // initial collection, so it is never lost from both.
                it.remove();
            }
        }
    }
}

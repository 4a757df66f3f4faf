package obvatia.bl.invgen.line;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.contract.ContractService;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.dal.customer.IPDResidualValueScheme;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.exceptions.ServerArchipelException;

/**
 * The frame of the lines that charge a wearer's garments at their replacement price: replaced, lost or credited.
 */
public abstract class AbstractInvoiceLineGarmentCharge extends AbstractInvoiceLineGenerator {

    protected ContractService contractService;
    protected IPDResidualValueScheme pdResidualValueScheme;
    protected IPDWearerInventory pdWearerInventory;

    protected AbstractInvoiceLineGarmentCharge(int invoiceLineType) {
        super(invoiceLineType, 0);
    }

    /** The customer's product line of the inventory valid on the date, in its size or the size "*"; null when there is none. */
    protected ProductListPerCustomer plpcOf(WearerInventory wi, Date date) throws ServerArchipelException {
        long customerID = custInvGen.getParam().getCustomer().getID();
        ProductListPerCustomer plpc = pdProductListPerCustomer.getProductListPerCustomer(date, customerID, wi.getProduct().getID(), wi.getSizeDefinition().getID(), wi.getFinishingMethod().getID());
        return plpc != null ? plpc : pdProductListPerCustomer.getProductListPerCustomer(date, customerID, wi.getProduct().getID(), pdProductListPerCustomer.getSpecialSizeID(), wi.getFinishingMethod().getID());
    }

    /** Charges the quantity of the inventory's garments at the product line's replacement price on a line of the type, kept on the inventory; false without a product line. */
    protected boolean charge(InvoiceHeader ih, WearerInventory wi, ProductListPerCustomer plpc, int quantity) throws ServerArchipelException {
        if (plpc == null || quantity == 0) {
            return false;
        }
        if (plpc.getResidualValueScheme() != null) {
            pdResidualValueScheme.load(plpc.getResidualValueScheme());
        }
        double price = contractService.calculateActualReplacementPrice(plpc, null);
        InvoiceLineType type = invoiceEntities.getInvoiceLineTypes().get(invoiceLineType);
        wi.setInvoiceLine(createProductInvoiceLine(type, ih, wi.getProduct(), wi.getSizeDefinition(), wi.getFinishingMethod(), plpc.getCustomCode(),
                wi.getWearerEmployment() == null ? type.getDescription() : type.getDescription() + " " + wi.getWearerEmployment().getWearer().getWearerNumber(), plpc.getBillingMethod(), 0, price, 0, quantity, 0, 0,
                price * quantity, plpc.getProcessBU_ID(), 0, null, plpc, 0, 0));
        return true;
    }

    /** Charges the lost garments of the collection's inventories that the rule takes into the processed list; the rest stays in the collection. */
    @SuppressWarnings("unchecked")
    protected void chargeLoss(InvoiceHeader ih, CustomerCollection collection, ArrayList processed, LossRule rule) throws ServerArchipelException {
        ArrayList<WearerInventory> rows = isInvoiceLineTypeDefined(invoiceLineType) ? custInvGen.getInitialCollection(collection) : null;
        for (Iterator<WearerInventory> it = rows == null ? new ArrayList<WearerInventory>().iterator() : rows.iterator(); it.hasNext();) {
            WearerInventory wi = it.next();
            if (charge(ih, wi, rule.plpc(wi), wi.getCircInventory())) {
                processed.add(wi);
                it.remove();
            }
        }
    }

    /** The product line that charges the inventory, null when it is not charged here. */
    protected interface LossRule {
        ProductListPerCustomer plpc(WearerInventory wi) throws ServerArchipelException;
    }
}

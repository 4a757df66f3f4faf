package obvatia.bl.invgen.line;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.contract.ContractService;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.dal.contract.IPDContractProductImageCare;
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
    protected IPDContractProductImageCare pdContractProductImageCare;

    protected AbstractInvoiceLineGarmentCharge(int invoiceLineType) {
        super(invoiceLineType, 0);
    }

    /** The customer's product line of the inventory valid on the date, in its size or the size "*"; null when there is none. */
    protected ProductListPerCustomer plpcOf(WearerInventory wi, Date date) throws ServerArchipelException {
        long customerID = custInvGen.getParam().getCustomer().getID();
        ProductListPerCustomer plpc = pdProductListPerCustomer.getProductListPerCustomer(date, customerID, wi.getProduct().getID(), wi.getSizeDefinition().getID(), wi.getFinishingMethod().getID());
        return plpc != null ? plpc : pdProductListPerCustomer.getProductListPerCustomer(date, customerID, wi.getProduct().getID(), pdProductListPerCustomer.getSpecialSizeID(), wi.getFinishingMethod().getID());
    }

    /** Charges the quantity of the inventory's garments at the product line's replacement price on a line of the type; false without a product line. */
    protected boolean charge(InvoiceHeader ih, WearerInventory wi, ProductListPerCustomer plpc, int quantity) throws ServerArchipelException {
        if (plpc == null || quantity == 0) {
            return false;
        }
        if (plpc.getResidualValueScheme() != null) {
            pdResidualValueScheme.load(plpc.getResidualValueScheme());
        }
        double price = contractService.calculateActualReplacementPrice(plpc, null);
        InvoiceLineType type = invoiceEntities.getInvoiceLineTypes().get(invoiceLineType);
        createProductInvoiceLine(type, ih, wi.getProduct(), wi.getSizeDefinition(), wi.getFinishingMethod(), plpc.getCustomCode(),
                wi.getWearerEmployment() == null ? type.getDescription() : type.getDescription() + " " + wi.getWearerEmployment().getWearer().getWearerNumber(), plpc.getBillingMethod(), 0, price, 0, quantity, 0, 0,
                price * quantity, plpc.getProcessBU_ID(), 0, null, plpc, 0, 0);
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

    /** Charges the lost garments of the inventories no longer in the catalog at the replacement price of their product line in the collection. */
    protected void chargeOldLoss(InvoiceHeader ih, CustomerCollection plpcCollection) throws ServerArchipelException {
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

    /** The care of the table (of the contract products carrying it) of the customer's product lines, at the care price (price type 9) per wearer inventory of the line. */
    protected void chargeCare(InvoiceHeader ih, String careTable) throws ServerArchipelException {
        if (!isInvoiceLineTypeDefined(invoiceLineType)) {
            return;
        }
        for (Object o : custInvGen.getInitialCollection(CustomerCollection.PLPC)) {
            ProductListPerCustomer plpc = (ProductListPerCustomer) o;
            GenericPrice price = pdPrices.findPrice(9, plpc, ih.getInvoiceDate());
            int quantity = pdWearerInventory.getWearerInventoriesForPLPC(plpc.getID()).size();
            if (price != null && quantity > 0 && pdContractProductImageCare.isCareOfProduct(careTable, plpc.getProduct().getID(), plpc.getFinishingMethod().getID())) {
                InvoiceLineType type = invoiceEntities.getInvoiceLineTypes().get(invoiceLineType);
                createProductInvoiceLine(type, ih, plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(), plpc.getCustomCode(),
                        type.getDescription(), plpc.getBillingMethod(), 0, price.getPrice(), 0, quantity, 0, 0,
                        price.getPrice() * quantity, plpc.getProcessBU_ID(), 0, null, plpc, 0, 0);
            }
        }
    }

    /** The product line that charges the inventory, null when it is not charged here. */
    protected interface LossRule {
        ProductListPerCustomer plpc(WearerInventory wi) throws ServerArchipelException;
    }
}

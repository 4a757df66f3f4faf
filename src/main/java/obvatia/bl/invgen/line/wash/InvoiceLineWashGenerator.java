/*
 * Builds wash invoice lines in two passes, and the direct path always runs the delivery-note pass
 * first. The first pass goes over each product line of the customer and sums what the delivery
 * notes delivered minus what they sold. It writes one wash line for that quantity. The sold
 * quantities are collected into cost center report and invoice lists keyed by a single price, then
 * handed to the sales generator. The second pass counts leased garments per wearer inventory for
 * product lines with billing method 5. It uses either circulating inventory or delivery scans,
 * depending on the licence. Both passes read their collections from custInvGen and stop early when
 * the line type is undefined or a collection is null.
 */
package obvatia.bl.invgen.line.wash;

import java.util.ArrayList;

import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.KeyStructure;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.delivery.DeliveryScan;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.invgen.line.AbstractInvoiceLineGenerator;
import obvatia.bl.invgen.line.sales.InvoiceLineSales;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the wash invoice lines.
 */
@Service
@Scope("prototype")
public class InvoiceLineWashGenerator extends AbstractInvoiceLineGenerator {

    private boolean directEUInvoiceRSC;

    public InvoiceLineWashGenerator() {
        super(2, 0);
    }

    public void setDirectEUInvoiceRSC(boolean directEUInvoiceRSC) {
        this.directEUInvoiceRSC = directEUInvoiceRSC;
    }

    /**
     * Per product line of the customer: a wash line (type 2) for what the delivery notes delivered and did not sell, at the
     * line's wash price, and the sold-laundry lines (type 5) for what they sold, at its sales price.
     */
    @SuppressWarnings("unchecked")
    public void doGenerateWashPeriodicalLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        ArrayList<ProductListPerCustomer> plpcs = custInvGen.getInitialCollection(CustomerCollection.PLPC);
        ArrayList<PackingNote> deliveryNotes = custInvGen.getInitialCollection(CustomerCollection.DELIVERYNOTE);
        if (!isInvoiceLineTypeDefined(invoiceLineType) || plpcs == null || deliveryNotes == null) {
            return;
        }
        // One sales generator serves every product line in this call.
        InvoiceLineSales sales = Main.getBean(InvoiceLineSales.class);
        int decimals = invoiceHeader.getCurrency().getInvoiceAmountDecimals();
        for (ProductListPerCustomer plpc : plpcs) {
            // The counter and the two sold lists start fresh for each product line, so every
            // line's totals are its own.
            int washed = 0;
            ArrayList soldReportLines = new ArrayList();
            ArrayList soldInvoiceLines = new ArrayList();
            for (PackingNote note : deliveryNotes) {
                for (Object o : note.getAllPackingNoteLines()) {
                    PackingNoteLine line = (PackingNoteLine) o;
                    // Every note line is checked against each product line independently.
                    if (iL_UtilityBean.lineBelongToPLPC(plpc, line.getProduct(), line.getSizeDefinition(), line.getFinishingMethod())) {
                        // If a note line delivered 10 and sold 3, washed grows by 7. When more is
                        // sold than delivered, the sum can go negative.
                        washed += line.getDeliveredAmount() - line.getSoldAmount();
                        if (line.getSoldAmount() != 0) {
                            // Sold quantities are placed in the week and year of the note's
                            // delivery date.
                            ccrp.insertOrUpdateCostCenterReport(soldReportLines, invoiceHeader.getCostCenter(), ABSUtil.getYearNumberOfWeek(note.getDeliveryDate()),
                                    ABSUtil.getWeekNumber(note.getDeliveryDate()), line.getSoldAmount());
                            ccil.insertOrUpdateCostCenterInvoice(soldInvoiceLines, invoiceHeader.getCostCenter(), line.getSoldAmount());
                        }
                    }
                }
            }
            double price = plpc.getCurrentPriceValue(1);
            double discount = plpc.getCurrentDiscountValue(1);
            // The wash line needs a nonzero total and shouldInvoice(2, 0). The sold lines further
            // down do not depend on this check.
            if (washed != 0 && plpc.shouldInvoice(2, 0)) {
                // A price of -999 gives an amount of 0. Otherwise the net price, rounded to two
                // more decimals than the invoice amount, is divided by the finishing method's
                // price factor and multiplied by washed. For example, a net price of 1.80 with a
                // factor of 2 and 7 washed gives 6.30.
                InvoiceLine line = createProductInvoiceLine(invoiceEntities.getInvoiceLineTypes().get(invoiceLineType), invoiceHeader, plpc.getProduct(),
                        plpc.getSizeDefinition(), plpc.getFinishingMethod(), plpc.getCustomCode(), plpc.getCustomDescription(), plpc.getBillingMethod(),
                        plpc.getSoilCountMethod(), price, discount, washed, washed, 0,
                        price == -999 ? 0 : getNETPrice(price, discount, decimals + 2) / plpc.getFinishingMethod().getPriceFactor() * washed,
                        invoiceHeader.getInvoiceBusinessUnit().getID(), 0, null, plpc, 0, 1);
                // These cost center records are dated by the invoice date's week, unlike the sold
                // quantities, which use the delivery week.
                ccrp.createDefaultCostCenterRecords(line, invoiceHeader.getCostCenter(), ABSUtil.getYearNumberOfWeek(invoiceHeader.getInvoiceDate()),
                        ABSUtil.getWeekNumber(invoiceHeader.getInvoiceDate()));
            }
            // Sold lines are made only when some note line sold something and line type 5 is
            // defined.
            if (!soldReportLines.isEmpty() && isInvoiceLineTypeDefined(5)) {
                // A single key built from the product line's price value 4 groups all of this
                // line's sold quantities under one price.
                KeyStructure key = new KeyStructure(plpc.getCurrentPriceValue(4), null);
                // A new container is used per product line, so the sales generator only sees this
                // line's sold quantities.
                InvoiceEntitiesWash iew = new InvoiceEntitiesWash();
                iew.getCostCenterReportLinesSoldPerPrice().put(key, soldReportLines);
                iew.getCostCenterInvoiceLinesSoldPerPrice().put(key, soldInvoiceLines);
                sales.doGenerateSoldLines(plpc, invoiceHeader, iew);
            }
        }
    }

    /**
     * The wash lines of the delivery notes, then per leased garment line (billing method 5) a wash line for its garments delivered:
     * scanned onto the notes, or with the licence DELIVEREDQTYPERINVENTORY the quantities delivered per wearer inventory.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        // The periodical lines are written before the early return below, so they are made even
        // when the leased pass has nothing to do.
        doGenerateWashPeriodicalLines(invoiceHeader);
        ArrayList<ProductListPerCustomer> plpcs = custInvGen.getInitialCollection(CustomerCollection.PLPC);
        ArrayList<WearerInventory> inventories = custInvGen.getInitialCollection(CustomerCollection.WEARERINVENTORIES_FOR_WASH);
        if (!isInvoiceLineTypeDefined(invoiceLineType) || plpcs == null || inventories == null) {
            return;
        }
        boolean perInventory = settingsAndModules.isModuleDeliveredQtyPerInventory();
        // With the per-inventory module, scans are not loaded and stay null, so the scan loop
        // below runs over an empty list.
        ArrayList<DeliveryScan> scans = perInventory ? null : custInvGen.getInitialCollection(CustomerCollection.DELIVERYSCAN_FOR_WASH);
        for (ProductListPerCustomer plpc : plpcs) {
            int washed = 0;
            // Product lines that are not billing method 5, or that shouldInvoice rejects, iterate
            // an empty list. Their total stays 0 and no line is written.
            for (WearerInventory wi : plpc.getBillingMethod() == 5 && plpc.shouldInvoice(2, 0) ? inventories : new ArrayList<WearerInventory>()) {
                // A product line in size "*" passes its own size, so it matches inventories of any
                // size.
                if (iL_UtilityBean.lineBelongToPLPC(plpc, wi.getProduct(), "*".equals(plpc.getSizeDefinition().getCode()) ? plpc.getSizeDefinition()
                        : wi.getSizeDefinition(), wi.getFinishingMethod())) {
                    if (perInventory) {
                        washed += wi.getCircInventory();
                        // The inventory is recorded as processed for delivered quantity only in
                        // this per-inventory case.
                        invoiceEntities.getProcessedInvoiceEntities().getProcessedWearerInventoriesForDeliveredQty().add(wi);
                    }
                    for (DeliveryScan scan : scans == null ? new ArrayList<DeliveryScan>() : scans) {
                        // Scans are matched to the inventory by id. For example, scans of 3 and 2
                        // for the same inventory add 5.
                        washed += scan.getWearerInventory().getID() == wi.getID() ? scan.getQuantity() : 0;
                    }
                }
            }
            if (washed != 0) {
                // Here the billing method is fixed at 5. The amount is the net price at 6 decimals
                // × washed, without the finishing method's price factor, and it is booked on the
                // product line's process business unit.
                createProductInvoiceLine(invoiceEntities.getInvoiceLineTypes().get(invoiceLineType), invoiceHeader,
                        plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(), plpc.getCustomCode(), plpc.getCustomDescription(), 5,
                        plpc.getSoilCountMethod(), plpc.getCurrentPriceValue(1), plpc.getCurrentDiscountValue(1), washed, washed, 0,
                        getNETPrice(plpc.getCurrentPriceValue(1), plpc.getCurrentDiscountValue(1), 6) * washed, plpc.getProcessBU_ID(), 0, null, plpc, 0, 1);
            }
        }
    }
}

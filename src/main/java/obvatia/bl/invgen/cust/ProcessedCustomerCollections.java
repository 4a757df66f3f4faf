/*
 * Gathers the source documents that one invoice used, so they can be marked invoiced when it is
 * saved; ClientInvoiceGenerator, for example, passes the delivery-note lines and charges to its
 * set-invoiced calls. Each list starts empty and is a raw ArrayList, so nothing checks the element
 * types. Every getter returns the held list itself, and callers fill the collection by adding to
 * those lists directly. The two set methods for garment sales history append to salesHistoryLines
 * instead of replacing anything.
 */
package obvatia.bl.invgen.cust;

import java.util.ArrayList;

import obvatia.bl.garment.DTOGarmentSalesHistory;

/**
 * The source documents an invoice took, to be set invoiced when it is saved.
 */
public class ProcessedCustomerCollections {

    private final ArrayList processedDeliveryNotes = new ArrayList();
    private final ArrayList processedSoilTickets = new ArrayList();
    private final ArrayList processedCleanTickets = new ArrayList();
    /**
     * Filled both through its getter and by the two garment sales history set methods, so it mixes
     * several kinds of history line.
     */
    private final ArrayList salesHistoryLines = new ArrayList();
    private final ArrayList miscLines = new ArrayList();
    private final ArrayList issueHistories = new ArrayList();
    /**
     * The only non-final list: its setter can swap it, after which a list a caller got earlier
     * from the getter is no longer the one held here.
     */
    private ArrayList issueHistoriesForSpecialSizeCharge = new ArrayList();
    private final ArrayList emblemHistories = new ArrayList();
    private final ArrayList restockingLines = new ArrayList();
    private final ArrayList remainingValueLines = new ArrayList();
    private final ArrayList sqLeaseItemsLines = new ArrayList();
    private final ArrayList repairLines = new ArrayList();
    private final ArrayList processedWearerInventories = new ArrayList();
    private final ArrayList processedWearerInventoriesForDeliveredQty = new ArrayList();
    private final ArrayList processedLossWearerInventories = new ArrayList();
    private final ArrayList processedLossWearerInventoriesR = new ArrayList();
    private final ArrayList processedLossDecreaseWearerInventories = new ArrayList();
    /** The customer's lost loaned garments not tied to a wearer, per product, size and finishing method (as wearer inventories). */
    private final ArrayList processedLossLoanItems = new ArrayList();
    private final ArrayList salesAndCreditNotesInvoiced = new ArrayList();
    private final ArrayList processedUniqueItemMBYO = new ArrayList();
    private final ArrayList processedNonUniqueItemMBYO = new ArrayList();
    private final ArrayList processedNonGarmentItemMBYO = new ArrayList();
    private final ArrayList deliveryNotesIDs = new ArrayList();
    /**
     * Read by ClientInvoiceGenerator.updateProcessedCustomerCollection and passed to
     * setLinesToInvoiced.
     */
    private final ArrayList processedCDNLines = new ArrayList();
    /**
     * Read in the same place and passed to setSpecChargesToInvoiced.
     */
    private final ArrayList processedCDNSPCharges = new ArrayList();

    /**
     * Returns the live list, not a copy, so whatever a caller adds to it is what gets marked
     * invoiced.
     */
    public ArrayList getProcessedDeliveryNotes() {
        return processedDeliveryNotes;
    }

    public ArrayList getProcessedSoilTickets() {
        return processedSoilTickets;
    }

    public ArrayList getProcessedCleanTickets() {
        return processedCleanTickets;
    }

    public ArrayList getSalesHistoryLines() {
        return salesHistoryLines;
    }

    public ArrayList getMiscLines() {
        return miscLines;
    }

    public ArrayList getIssueHistories() {
        return issueHistories;
    }

    public ArrayList getIssueHistoriesForSpecialSizeCharge() {
        return issueHistoriesForSpecialSizeCharge;
    }

    /**
     * Keeps the reference it is given; passing null makes the getter return null.
     */
    public void setIssueHistoriesForSpecialSizeCharge(ArrayList issueHistoriesForSpecialSizeCharge) {
        this.issueHistoriesForSpecialSizeCharge = issueHistoriesForSpecialSizeCharge;
    }

    public ArrayList getEmblemHistories() {
        return emblemHistories;
    }

    public ArrayList getRestockingLines() {
        return restockingLines;
    }

    public ArrayList getRemainingValueLines() {
        return remainingValueLines;
    }

    public ArrayList getSqLeaseItemsLines() {
        return sqLeaseItemsLines;
    }

    public ArrayList getRepairLines() {
        return repairLines;
    }

    public ArrayList getProcessedWearerInventories() {
        return processedWearerInventories;
    }

    public ArrayList getProcessedWearerInventoriesForDeliveredQty() {
        return processedWearerInventoriesForDeliveredQty;
    }

    public ArrayList getProcessedLossWearerInventories() {
        return processedLossWearerInventories;
    }

    public ArrayList getProcessedLossWearerInventoriesR() {
        return processedLossWearerInventoriesR;
    }

    public ArrayList getProcessedLossDecreaseWearerInventories() {
        return processedLossDecreaseWearerInventories;
    }

    public ArrayList getProcessedLossLoanItems() {
        return processedLossLoanItems;
    }

    public ArrayList getSalesAndCreditNotesInvoiced() {
        return salesAndCreditNotesInvoiced;
    }

    public ArrayList getProcessedUniqueItemMBYO() {
        return processedUniqueItemMBYO;
    }

    public ArrayList getProcessedNonUniqueItemMBYO() {
        return processedNonUniqueItemMBYO;
    }

    public ArrayList getProcessedNonGarmentItemMBYO() {
        return processedNonGarmentItemMBYO;
    }

    public ArrayList getDeliveryNotesIDs() {
        return deliveryNotesIDs;
    }

    public ArrayList getProcessedCDNLines() {
        return processedCDNLines;
    }

    public ArrayList getProcessedCDNSPCharges() {
        return processedCDNSPCharges;
    }

    /** The garment sales history of the invoiced sales-order lines: set invoiced with the sales history lines. */
    @SuppressWarnings("unchecked")
    public void setGshForSalesOrderLinesInvoiced(ArrayList<DTOGarmentSalesHistory> gshForSalesOrderLinesInvoiced) {
        // Appends without checking for duplicates, so passing the same list twice adds its entries
        // twice; a null argument makes addAll throw NullPointerException.
        salesHistoryLines.addAll(gshForSalesOrderLinesInvoiced);
    }

    /** The garment sales history of the invoiced emblems of sales-order lines: set invoiced with the sales history lines. */
    @SuppressWarnings("unchecked")
    public void setGshForSalesOrderLineEmblemsInvoiced(ArrayList<DTOGarmentSalesHistory> gshForSalesOrderLineEmblemsInvoiced) {
        // Lands in the same list as the sales-order lines' history, so once added the two kinds
        // can no longer be told apart.
        salesHistoryLines.addAll(gshForSalesOrderLineEmblemsInvoiced);
    }
}

package obvatia.dal.billing;

import java.util.ArrayList;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the lines of the customer invoices.
 */
public interface IPDInvoiceLine extends IPersistenceDelegate<InvoiceLine> {

    /** The amount of the invoice's lines charged on the contract purchase order. */
    double getInvoiceAmountForPO(long contractPurchaseOrderID, long invoiceHeaderID) throws ServerArchipelException;

    /** The line numbers and descriptions of the invoice's lines charged on the contract purchase order, as one text. */
    String getInvoiceLinesAndDescriptionConnectedToCPO(long contractPurchaseOrderID, long invoiceHeaderID) throws ServerArchipelException;

    /** Moves the invoice's lines from the old to the new contract purchase order. */
    void changeContractPO(long oldContractPurchaseOrderID, long newContractPurchaseOrderID, long invoiceHeaderID) throws ServerArchipelException;

    /**
     * The cost center report lines of the invoice line; the list is raw, so callers cast its
     * elements to the type they expect.
     */
    ArrayList getCostCenterReportLines(long invoiceLineID) throws ServerArchipelException;

    /**
     * The correction lines of the invoice, again as a raw list.
     */
    ArrayList getInvoiceLinesCorrection(InvoiceHeader invoiceHeader) throws ServerArchipelException;
}

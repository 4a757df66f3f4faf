package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceLine;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDInvoiceLine.
 */
@Repository
public final class PDInvoiceLine extends PersistenceDelegate<InvoiceLine> implements IPDInvoiceLine {

    @Override
    public void changeContractPO(long oldContractPurchaseOrderID, long newContractPurchaseOrderID, long invoiceHeaderID) throws ServerArchipelException {
        throw new UnsupportedOperationException("changeContractPO");
    }

    @Override
    public double getInvoiceAmountForPO(long contractPurchaseOrderID, long invoiceHeaderID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getInvoiceAmountForPO");
    }

    @Override
    public String getInvoiceLinesAndDescriptionConnectedToCPO(long contractPurchaseOrderID, long invoiceHeaderID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getInvoiceLinesAndDescriptionConnectedToCPO");
    }
}

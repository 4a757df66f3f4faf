package obvatia.dal.contract;

import java.sql.Date;
import java.util.List;
import obvatia.bl.contract.ContractPurchaseOrder;
import obvatia.dal.PersistenceDelegate;
import obvatia.dto.contract.DTOContractPONumber;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDContractPurchaseOrder.
 */
@Repository
public final class PDContractPurchaseOrder extends PersistenceDelegate<ContractPurchaseOrder> implements IPDContractPurchaseOrder {

    @Override
    public long create(ContractPurchaseOrder obj, boolean logUniqueConstrainedException) throws ServerArchipelException {
        throw new UnsupportedOperationException("create");
    }

    @Override
    public List<Integer> getAllCPOInvoiceLineTypes(long contractPurchaseOrderID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getAllCPOInvoiceLineTypes");
    }

    @Override
    public List<DTOContractPONumber> getAllCPOsAvailableForChanging(long customerID, Date invoiceDate, double invoicedValue) throws ServerArchipelException {
        throw new UnsupportedOperationException("getAllCPOsAvailableForChanging");
    }
}

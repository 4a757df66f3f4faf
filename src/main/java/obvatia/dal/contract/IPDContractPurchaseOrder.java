package obvatia.dal.contract;

import java.sql.Date;
import java.util.List;

import obvatia.bl.contract.ContractPurchaseOrder;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.contract.DTOContractPONumber;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the purchase orders of contracts.
 */
public interface IPDContractPurchaseOrder extends IPersistenceDelegate<ContractPurchaseOrder> {

    long create(ContractPurchaseOrder obj, boolean logUniqueConstrainedException) throws ServerArchipelException;

    /** The contract purchase orders of the customer an invoice of the value on the date may be moved to. */
    List<DTOContractPONumber> getAllCPOsAvailableForChanging(long customerID, Date invoiceDate, double invoicedValue) throws ServerArchipelException;

    List<Integer> getAllCPOInvoiceLineTypes(long contractPurchaseOrderID) throws ServerArchipelException;
}

package obvatia.dal.billing;

import java.util.ArrayList;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads and moves the lines of the customer invoices that are charged on contract purchase orders.
 */
@Repository
public final class PDInvoiceLine extends PersistenceDelegate<InvoiceLine> implements IPDInvoiceLine {

    @Override
    public void changeContractPO(long oldContractPurchaseOrderID, long newContractPurchaseOrderID, long invoiceHeaderID) throws ServerArchipelException {
        update(" update INVOICELINE set CONTRACTPURCHASEORDER_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = CURRENT_TIMESTAMP where CONTRACTPURCHASEORDER_ID = ? and INVOICEHEADER_ID = ? ",
                newContractPurchaseOrderID, getSysUserID(), oldContractPurchaseOrderID, invoiceHeaderID);
    }

    @Override
    public double getInvoiceAmountForPO(long contractPurchaseOrderID, long invoiceHeaderID) throws ServerArchipelException {
        return queryOne(" select coalesce(sum(AMOUNT), 0) from INVOICELINE where CONTRACTPURCHASEORDER_ID = ? and INVOICEHEADER_ID = ? ",
                rs -> rs.getDouble(1), contractPurchaseOrderID, invoiceHeaderID);
    }

    /** As "line number description" of each line, in line order, joined by ", ". */
    @Override
    public String getInvoiceLinesAndDescriptionConnectedToCPO(long contractPurchaseOrderID, long invoiceHeaderID) throws ServerArchipelException {
        return String.join(", ", query(" select LINENUMBER, DESCRIPTION from INVOICELINE where CONTRACTPURCHASEORDER_ID = ? and INVOICEHEADER_ID = ? order by LINENUMBER ",
                rs -> rs.getInt(1) + " " + rs.getString(2), contractPurchaseOrderID, invoiceHeaderID));
    }

    @Override
    public ArrayList getCostCenterReportLines(long invoiceLineID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getCostCenterReportLines");
    }

    @Override
    public ArrayList getInvoiceLinesCorrection(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        throw new UnsupportedOperationException("getInvoiceLinesCorrection");
    }
}

/*
 * Writes invoice lines, and reads or reassigns the lines of one invoice that are tied to a
 * contract purchase order. create binds fifteen values and takes the product, size and
 * finishing-method ids only from product lines. setParentID and REMOVE_ALL support replacing all
 * the lines of a header. Every contract purchase order query also filters by the invoice header,
 * so lines on other invoices are left alone.
 */
package obvatia.dal.billing;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads and moves the lines of the customer invoices that are charged on contract purchase orders.
 */
@Repository
public final class PDInvoiceLine extends PersistenceDelegate<InvoiceLine> implements IPDInvoiceLine {

    public PDInvoiceLine() {
        CREATE = "insert into INVOICELINE (INVOICELINE_ID, INVOICEHEADER_ID, LINENUMBER, DESCRIPTION, INVOICELINETYPE, INVOICELINESUBTYPE, CODE, "
                + "PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, BILLEDQTY, PRICE, AMOUNT, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(15) + ")";
        // Filters by header id only, so it clears every line of that header, whatever its contract
        // purchase order.
        REMOVE_ALL = "delete from INVOICELINE where INVOICEHEADER_ID = ?";
    }

    @Override
    protected void setParentID(InvoiceLine line, long invoiceHeaderID) {
        // Writes the new parent id into the line's header object, which create then binds as
        // INVOICEHEADER_ID.
        line.getInvoiceHeader().setID(invoiceHeaderID);
    }

    @Override
    public long create(PreparedStatement stmt, InvoiceLine line, long sysUserID) throws SQLException {
        // Only an InvoiceLineProduct has a product, size and finishing method; for any other line
        // those three columns are bound as null.
        InvoiceLineProduct product = line instanceof InvoiceLineProduct ? (InvoiceLineProduct) line : null;
        line.setID(nextID("INVOICELINE"));
        // Values follow the column order of CREATE; a missing line type, product, size or
        // finishing method is bound as null.
        executeUpdate(stmt, line.getID(), line.getInvoiceHeader().getID(), line.getLineNumber(), line.getDescription(),
                line.getInvoiceLineType() == null ? null : line.getInvoiceLineType().getID(), line.getInvoiceLineSubType(), line.getCode(),
                product == null || product.getProduct() == null ? null : product.getProduct().getID(),
                product == null || product.getSizeDefinition() == null ? null : product.getSizeDefinition().getID(),
                product == null || product.getFinishingMethod() == null ? null : product.getFinishingMethod().getID(),
                line.getBilledQty(), line.getPrice(), line.getAmount(), sysUserID, new Timestamp(System.currentTimeMillis()));
        return line.getID();
    }

    @Override
    public void changeContractPO(long oldContractPurchaseOrderID, long newContractPurchaseOrderID, long invoiceHeaderID) throws ServerArchipelException {
        // Moves only this invoice's lines from the old order to the new one and stamps them with
        // the current user and time.
        update(" update INVOICELINE set CONTRACTPURCHASEORDER_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = CURRENT_TIMESTAMP where CONTRACTPURCHASEORDER_ID = ? and INVOICEHEADER_ID = ? ",
                newContractPurchaseOrderID, getSysUserID(), oldContractPurchaseOrderID, invoiceHeaderID);
    }

    @Override
    public double getInvoiceAmountForPO(long contractPurchaseOrderID, long invoiceHeaderID) throws ServerArchipelException {
        // coalesce turns the sum over no lines into 0, so an order with no lines on this invoice
        // gives 0.0 instead of null.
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

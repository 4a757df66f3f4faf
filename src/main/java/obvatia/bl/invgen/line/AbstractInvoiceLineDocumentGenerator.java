package obvatia.bl.invgen.line;

import java.util.List;

import obvatia.bl.billing.DocumentCharge;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.exceptions.ServerArchipelException;

/**
 * The frame of the generators that charge the rows of a source document: one line per row, with the row's charge.
 */
public abstract class AbstractInvoiceLineDocumentGenerator extends AbstractInvoiceLineGenerator {

    protected AbstractInvoiceLineDocumentGenerator(int invoiceLineType, int invoiceLineSubType) {
        super(invoiceLineType, invoiceLineSubType);
    }

    /**
     * One line of the generator's type per row (a product line when the row has a product), of the row's quantity at its
     * price, added to the invoice; none when the type is not defined.
     */
    protected void createDocumentLines(InvoiceHeader invoiceHeader, String code, List<?> rows) throws ServerArchipelException {
        if (!isInvoiceLineTypeDefined(invoiceLineType) || rows == null) {
            return;
        }
        InvoiceLineType type = invoiceEntities.getInvoiceLineTypes().get(invoiceLineType);
        long businessUnitID = invoiceHeader.getInvoiceBusinessUnit().getID();
        for (Object o : rows) {
            DocumentCharge row = (DocumentCharge) o;
            double amount = row.getQuantity() * row.getPrice();
            String description = row.getDescription() != null ? row.getDescription() : type.getDescription();
            if (row.getProduct() == null) {
                createVariousInvoiceLine(type, invoiceHeader, code, description, row.getQuantity(), amount, 0, amount, row.getPrice(), businessUnitID, null, 0, 0, 0, 0);
            } else {
                createProductInvoiceLine(type, invoiceHeader, row.getProduct(), row.getSizeDefinition(), null, code, description, 0, 0, row.getPrice(), 0,
                        row.getQuantity(), 0, 0, amount, businessUnitID, 0, null, null, 0, 0);
            }
        }
    }
}

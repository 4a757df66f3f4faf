/*
 * Prices material maintenance for one product line, given by the caller with its billed quantity,
 * as a percentage of its current rent price.
 */
package obvatia.bl.invgen.line;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.invgen.InvoiceEntities;
import obvatia.bl.invgen.InvoiceParametersForCustomerDTO;
import obvatia.bl.invgen.cust.AbstractCustomerInvoiceGenerator;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the invoice lines: Overuse, the material maintenance of linen under budget protection, a percentage (the
 * line's own, else the customer's) of the rent price of the billed quantity.
 */
@Service
@Scope("prototype")
public class InvoiceLineOveruse extends AbstractInvoiceLineGenerator {

    public InvoiceLineOveruse() {
        super(57, 0);
    }

    /**
     * Expects plpc to carry budget protection, and the customer too when the line's own percentage
     * is unset.
     */
    public void doProcess(AbstractCustomerInvoiceGenerator generator, InvoiceHeader invoiceHeader, InvoiceEntities invoiceEntities, InvoiceParametersForCustomerDTO parameters, ProductListPerCustomer plpc, int billedQty) throws ServerArchipelException {
        double percentage = plpc.getPlpcBudgetProtection().getMmpSpecificPercentage();
        // -999 marks no line-specific percentage, so the customer's material maintenance
        // percentage applies.
        percentage = percentage == -999 ? invoiceHeader.getCustomer().getCustomerBudgetProtection().getMaterialMaintenacePercentage() : percentage;
        // E.g. rent price 40.00 at 5 percent gives 2.00 per piece; it is computed before the -999
        // test below but used only after it.
        double price = plpc.getCurrentPriceValue(2) * percentage / 100;
        if (isInvoiceLineTypeDefined(invoiceLineType) && plpc.getCurrentPriceValue(2) != -999) {
            InvoiceLineType type = invoiceEntities.getInvoiceLineTypes().get(invoiceLineType);
            // The amount is the unrounded price times billed quantity, e.g. 2.00 × 10 = 20.00, on
            // the product line's processing business unit.
            createProductInvoiceLine(type, invoiceHeader, plpc.getProduct(), plpc.getSizeDefinition(), plpc.getFinishingMethod(), plpc.getCustomCode(),
                    type.getDescription(), plpc.getBillingMethod(), 0, price, 0, billedQty, 0, 0, price * billedQty, plpc.getProcessBU_ID(), 0, null, plpc, 0, 0);
        }
    }
}

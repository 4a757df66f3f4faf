/*
 * For insured customers, prices each product, size and finishing method group of the insurance
 * collection at the customer's insurance price type on the invoice date, and makes one line per
 * priced, nonzero group at quantity times price.
 */
package obvatia.bl.invgen.line;

import java.util.ArrayList;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerProdSizeFM;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the invoice lines: GarmentInsurance, for a customer with garment insurance one line (type 45) per product, size and
 * finishing method of its items, at the customer's price of its insurance price type.
 */
@Service
@Scope("prototype")
public class InvoiceLineGarmentInsurance extends AbstractInvoiceLineGenerator {

    InvoiceLineGarmentInsurance() {
        super(45, 0);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        Customer customer = invoiceHeader.getCustomer();
        // Garment insurance 0 means the customer has none, so no lines are made.
        if (!isInvoiceLineTypeDefined(invoiceLineType) || customer.getGarmentInsurance() == 0) {
            return;
        }
        ArrayList<CustomerProdSizeFM> lines = custInvGen.getInitialCollection(CustomerCollection.INSURANCELINES_PER_PSFM);
        InvoiceLineType type = invoiceEntities.getInvoiceLineTypes().get(invoiceLineType);
        // A missing collection is treated as empty.
        for (CustomerProdSizeFM line : lines == null ? new ArrayList<CustomerProdSizeFM>() : lines) {
            // A throwaway product line for this customer, product, size and finishing method,
            // built only to look up the price.
            ProductListPerCustomer plpc = new ProductListPerCustomer();
            plpc.setCustomerID(customer.getID());
            plpc.setProduct(line.getProduct());
            plpc.setSizeDefinition(line.getSizeDefinition());
            plpc.setFinishingMethod(line.getFinishingMethod());
            GenericPrice price = pdPrices.findPrice(customer.getInsurancePriceType(), plpc, invoiceHeader.getInvoiceDate());
            // Groups with no price found or a zero quantity get no line; a negative quantity still
            // gets one.
            if (price != null && line.getQuantity() != 0) {
                // The amount is price times quantity, unrounded, e.g. 1.20 × 50 = 60.00, booked on
                // the invoice's business unit.
                createProductInvoiceLine(type, invoiceHeader, line.getProduct(), line.getSizeDefinition(), line.getFinishingMethod(), "INSURANCE", type.getDescription(),
                        0, 0, price.getPrice(), 0, line.getQuantity(), 0, 0, price.getPrice() * line.getQuantity(), invoiceHeader.getInvoiceBusinessUnit().getID(), 0, null, null, 0, 0);
            }
        }
    }
}

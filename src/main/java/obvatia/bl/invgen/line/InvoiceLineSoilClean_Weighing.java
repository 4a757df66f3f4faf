package obvatia.bl.invgen.line;

import java.util.ArrayList;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.WeighingCategoryPerCustomer;
import obvatia.bl.delivery.WeighingTicket;
import obvatia.bl.delivery.WeighingTicketLine;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the invoice lines: SoilClean_Weighing.
 */
@Service
@Scope("prototype")
public class InvoiceLineSoilClean_Weighing extends AbstractInvoiceLineGenerator {

    /**
     * Per weighing category of the customer: a soil line (type 3) or clean line (type 4) for the weight its soil or clean
     * tickets weighed, at the customer's price per kilogram of the category.
     */
    @SuppressWarnings("unchecked")
    public void doGeneratePeriodicalLines(InvoiceHeader invoiceHeader, boolean soil) throws ServerArchipelException {
        // Soil gives invoice line type 3, clean gives type 4.
        int lineType = soil ? 3 : 4;
        ArrayList<WeighingTicket> tickets = custInvGen.getInitialCollection(soil ? CustomerCollection.SOILTICKET : CustomerCollection.CLEANTICKET);
        ArrayList<WeighingCategoryPerCustomer> wcpcs = custInvGen.getInitialCollection(CustomerCollection.WEIGHINGCATEGORYPERCUSTOMER);
        // Soil and clean are checked independently: a missing ticket or category collection, or an
        // undefined type, skips only that side.
        if (!isInvoiceLineTypeDefined(lineType) || tickets == null || wcpcs == null) {
            return;
        }
        for (WeighingCategoryPerCustomer wcpc : wcpcs) {
            double weight = 0;
            for (WeighingTicket ticket : tickets) {
                for (WeighingTicketLine line : ticket.getAllWeighingTicketLines()) {
                    // Matching is by the customer's weighing category; ticket lines of other
                    // categories are left out. Every ticket is scanned again for each category.
                    if (wcpc.equals(line.getWeighingCategoryPerCustomer())) {
                        weight += line.getWeight();
                    }
                }
            }
            // A category whose tickets weigh 0 in total gets no line.
            if (weight != 0) {
                double price = soil ? wcpc.getSoilPrice() : wcpc.getCleanPrice();
                // The amount is price times weight. For example, 12.5 kg at 0.80 gives 10.00.
                createProductInvoiceLine(invoiceEntities.getInvoiceLineTypes().get(lineType), invoiceHeader, null, null, null,
                        wcpc.getWeighingCategory().getCode(), wcpc.getWeighingCategory().getDescription(), 0, 0, price, 0, weight, 0,
                        wcpc.getWeighingCategory().getID(), price * weight, invoiceHeader.getInvoiceBusinessUnit().getID(), 0, null, null, 0, 1);
            }
        }
    }

    /** The soil and the clean lines of the customer's weighing tickets. */
    @Override
    public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        // Soil lines are made before clean lines.
        doGeneratePeriodicalLines(invoiceHeader, true);
        doGeneratePeriodicalLines(invoiceHeader, false);
    }
}

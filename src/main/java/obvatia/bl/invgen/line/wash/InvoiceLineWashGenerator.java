package obvatia.bl.invgen.line.wash;

import java.util.ArrayList;

import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.KeyStructure;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.invgen.cust.CustomerCollection;
import obvatia.bl.invgen.line.AbstractInvoiceLineGenerator;
import obvatia.bl.invgen.line.sales.InvoiceLineSales;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Makes the wash invoice lines.
 */
@Service
@Scope("prototype")
public class InvoiceLineWashGenerator extends AbstractInvoiceLineGenerator {

    private boolean directEUInvoiceRSC;

    public InvoiceLineWashGenerator() {
        super(2, 0);
    }

    public void setDirectEUInvoiceRSC(boolean directEUInvoiceRSC) {
        this.directEUInvoiceRSC = directEUInvoiceRSC;
    }

    /**
     * Per product line of the customer: a wash line (type 2) for what the delivery notes delivered and did not sell, at the
     * line's wash price, and the sold-laundry lines (type 5) for what they sold, at its sales price.
     */
    @SuppressWarnings("unchecked")
    public void doGenerateWashPeriodicalLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        ArrayList<ProductListPerCustomer> plpcs = custInvGen.getInitialCollection(CustomerCollection.PLPC);
        ArrayList<PackingNote> deliveryNotes = custInvGen.getInitialCollection(CustomerCollection.DELIVERYNOTE);
        if (!isInvoiceLineTypeDefined(invoiceLineType) || plpcs == null || deliveryNotes == null) {
            return;
        }
        InvoiceLineSales sales = Main.getBean(InvoiceLineSales.class);
        int decimals = invoiceHeader.getCurrency().getInvoiceAmountDecimals();
        for (ProductListPerCustomer plpc : plpcs) {
            int washed = 0;
            ArrayList soldReportLines = new ArrayList();
            ArrayList soldInvoiceLines = new ArrayList();
            for (PackingNote note : deliveryNotes) {
                for (Object o : note.getAllPackingNoteLines()) {
                    PackingNoteLine line = (PackingNoteLine) o;
                    if (plpc.getProduct().equals(line.getProduct()) && plpc.getSizeDefinition().equals(line.getSizeDefinition())
                            && plpc.getFinishingMethod().equals(line.getFinishingMethod())) {
                        washed += line.getDeliveredAmount() - line.getSoldAmount();
                        if (line.getSoldAmount() != 0) {
                            ccrp.insertOrUpdateCostCenterReport(soldReportLines, invoiceHeader.getCostCenter(), ABSUtil.getYearNumberOfWeek(note.getDeliveryDate()),
                                    ABSUtil.getWeekNumber(note.getDeliveryDate()), line.getSoldAmount());
                            ccil.insertOrUpdateCostCenterInvoice(soldInvoiceLines, invoiceHeader.getCostCenter(), line.getSoldAmount());
                        }
                    }
                }
            }
            double price = plpc.getCurrentPriceValue(1);
            double discount = plpc.getCurrentDiscountValue(1);
            if (washed != 0) {
                createProductInvoiceLine((InvoiceLineType) invoiceEntities.getInvoiceLineTypes().get(invoiceLineType), invoiceHeader, plpc.getProduct(),
                        plpc.getSizeDefinition(), plpc.getFinishingMethod(), plpc.getCustomCode(), plpc.getCustomDescription(), plpc.getBillingMethod(),
                        plpc.getSoilCountMethod(), price, discount, washed, washed, 0,
                        price == -999 ? 0 : getNETPrice(price, discount, decimals + 2) / plpc.getFinishingMethod().getPriceFactor() * washed,
                        invoiceHeader.getInvoiceBusinessUnit().getID(), 0, null, plpc, 0, 1);
            }
            if (!soldReportLines.isEmpty() && isInvoiceLineTypeDefined(5)) {
                KeyStructure key = new KeyStructure(plpc.getCurrentPriceValue(4), null);
                InvoiceEntitiesWash iew = new InvoiceEntitiesWash();
                iew.getCostCenterReportLinesSoldPerPrice().put(key, soldReportLines);
                iew.getCostCenterInvoiceLinesSoldPerPrice().put(key, soldInvoiceLines);
                sales.doGenerateSoldLines(plpc, invoiceHeader, iew);
            }
        }
    }

    @Override
    public void doGenerateDirectLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
        throw new UnsupportedOperationException("doGenerateDirectLines");
    }
}

package obvatia.bl.invgen.line;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;

import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineActivity;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.garment.ProductSizePrice;
import obvatia.bl.plant.BusinessUnit;
import obvatia.util.ABSUtil;

import org.springframework.stereotype.Service;

/**
 * Makes activity invoice lines.
 */
@Service
public class InvoiceLineActivityProcess {

    /** Adds the quantity and amount to the activity line of the processing business unit, year and week, made when there is none; none without lines. */
    @SuppressWarnings("unchecked")
    public void insertOrUpdateInvoiceLineActivitiesPerProcBU(ArrayList invoiceLineActivities, BusinessUnit processBU, CostCenter costCenter, int year, int week, double quantity, double amount) {
        if (invoiceLineActivities == null) {
            return;
        }
        for (Object o : invoiceLineActivities) {
            InvoiceLineActivity a = (InvoiceLineActivity) o;
            if (a.getYear() == year && a.getWeek() == week && (a.getProcessingBusinessUnit() == null ? processBU == null
                    : processBU != null && a.getProcessingBusinessUnit().getID() == processBU.getID())) {
                a.setBilledQty(a.getBilledQty() + quantity);
                a.setAmount(a.getAmount() + amount);
                return;
            }
        }
        InvoiceLineActivity a = new InvoiceLineActivity();
        a.setProcessingBusinessUnit(processBU);
        a.setYear(year);
        a.setWeek(week);
        a.setBilledQty(quantity);
        a.setAmount(amount);
        invoiceLineActivities.add(a);
    }

    public void insertOrUpdateInvoiceLineActivitiesPerProcBU(ArrayList invoiceLineActivities, BusinessUnit processBU, CostCenter costCenter, Date date, int quantity) {
        throw new UnsupportedOperationException("insertOrUpdateInvoiceLineActivitiesPerProcBU");
    }

    /** Sets the amount of each activity line (its billed quantity at the price per price factor, less the discount, times the coefficient); none without lines. */
    public void processInvoiceLineActivitiesPerProc(ArrayList invoiceLineActivities, double price, double discount, int decimals, double priceFactor, double coefficient) {
        if (invoiceLineActivities != null) {
            for (Object o : invoiceLineActivities) {
                InvoiceLineActivity activity = (InvoiceLineActivity) o;
                activity.setAmount(ABSUtil.round(activity.getBilledQty() * price / priceFactor * (100 - discount) / 100 * coefficient, decimals));
            }
        }
    }

    public void processInvoiceLineActivitiesPerProc(ArrayList invoiceLineActivities, double price, int discount, int decimals, boolean round, int priceFactor, boolean perWeek, int coefficient) {
        processInvoiceLineActivitiesPerProc(invoiceLineActivities, price, discount, decimals, priceFactor, coefficient);
    }

    /** Gives the invoice line its activity lines. */
    public void createInvoiceLineActivitiesPerProcBU(ArrayList invoiceLineActivities, InvoiceLine invoiceLine) {
        if (invoiceLine == null) {
            return;
        }
        for (Object o : invoiceLineActivities) {
            ((InvoiceLineActivity) o).setInvoiceLine(invoiceLine);
        }
        invoiceLine.setAllInvoiceLineActivities(invoiceLineActivities);
    }

    /** As above, in the activity lines of the product, size and price. */
    @SuppressWarnings("unchecked")
    public void insertOrUpdateInvoiceLineActivitiesPeProductSizePrice(HashMap invoiceLineActivitiesPerProductSizePrice, BusinessUnit processBU, CostCenter costCenter, int year, int week, int quantity, double amount, double price, long productID, long sizeDefinitionID) {
        insertOrUpdateInvoiceLineActivitiesPerProcBU((ArrayList) invoiceLineActivitiesPerProductSizePrice.computeIfAbsent(new ProductSizePrice(productID, sizeDefinitionID, price),
                k -> new ArrayList()), processBU, costCenter, year, week, quantity, amount);
    }

    public ArrayList<InvoiceLineActivity> extractILA_basedOnCostCenter(ArrayList<InvoiceLineActivity> invoiceLineActivities, long costCenterID) {
        throw new UnsupportedOperationException("extractILA_basedOnCostCenter");
    }

    public void insertOrUpdateInvoiceLineActivitiesPerProcBU_HT(HashMap invoiceLineActivitiesPerProcBU, BusinessUnit processBU, int year, int week, long quantity, double amount, double price, CostCenter costCenter) {
        throw new UnsupportedOperationException("insertOrUpdateInvoiceLineActivitiesPerProcBU_HT");
    }

    /** Adds the quantity to the activity line of the processing business unit, year and week (without add: in place of its own), made when there is none. */
    @SuppressWarnings("unchecked")
    public void insertOrUpdateInvoiceLineActivitiesPerProcBU(ArrayList invoiceLineActivities, BusinessUnit processBU, CostCenter costCenter, int year, int week, double quantity, boolean add) {
        for (Object o : invoiceLineActivities) {
            InvoiceLineActivity activity = (InvoiceLineActivity) o;
            BusinessUnit bu = activity.getProcessingBusinessUnit();
            if (activity.getYear() == year && activity.getWeek() == week && (bu == processBU || bu != null && bu.equals(processBU))) {
                activity.setBilledQty(add ? activity.getBilledQty() + quantity : quantity);
                return;
            }
        }
        InvoiceLineActivity activity = new InvoiceLineActivity();
        activity.setProcessingBusinessUnit(processBU);
        activity.setYear(year);
        activity.setWeek(week);
        activity.setBilledQty(quantity);
        invoiceLineActivities.add(activity);
    }
}

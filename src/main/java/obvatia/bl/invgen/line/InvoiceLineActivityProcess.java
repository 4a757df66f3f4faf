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

    /** Adds the quantity and amount to the activity line of the processing business unit, year and week; none without lines. */
    public void insertOrUpdateInvoiceLineActivitiesPerProcBU(ArrayList invoiceLineActivities, BusinessUnit processBU, CostCenter costCenter, int year, int week, double quantity, double amount) {
        if (invoiceLineActivities != null) {
            InvoiceLineActivity activity = activityOf(invoiceLineActivities, processBU, year, week);
            activity.setBilledQty(activity.getBilledQty() + quantity);
            activity.setAmount(activity.getAmount() + amount);
        }
    }

    /** Adds the quantity to the activity line of the processing business unit in the week of the date. */
    public void insertOrUpdateInvoiceLineActivitiesPerProcBU(ArrayList invoiceLineActivities, BusinessUnit processBU, CostCenter costCenter, Date date, int quantity) {
        insertOrUpdateInvoiceLineActivitiesPerProcBU(invoiceLineActivities, processBU, costCenter, ABSUtil.getYearNumberOfWeek(date), ABSUtil.getWeekNumber(date), quantity, true);
    }

    /** Sets the amount of each activity line (its billed quantity at the price per price factor above 1, less the discount, times the coefficient); none without lines. */
    public void processInvoiceLineActivitiesPerProc(ArrayList invoiceLineActivities, double price, double discount, int decimals, double priceFactor, double coefficient) {
        if (invoiceLineActivities != null) {
            for (Object o : invoiceLineActivities) {
                InvoiceLineActivity activity = (InvoiceLineActivity) o;
                activity.setAmount(ABSUtil.round(activity.getBilledQty() * price / Math.max(priceFactor, 1) * (100 - discount) / 100 * coefficient, decimals));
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

    /** Adds the quantity to the activity line of the processing business unit, year and week (without add: in place of its own). */
    public void insertOrUpdateInvoiceLineActivitiesPerProcBU(ArrayList invoiceLineActivities, BusinessUnit processBU, CostCenter costCenter, int year, int week, double quantity, boolean add) {
        InvoiceLineActivity activity = activityOf(invoiceLineActivities, processBU, year, week);
        activity.setBilledQty(add ? activity.getBilledQty() + quantity : quantity);
    }

    /** The activity line of the processing business unit, year and week, made when there is none. */
    @SuppressWarnings("unchecked")
    private static InvoiceLineActivity activityOf(ArrayList invoiceLineActivities, BusinessUnit processBU, int year, int week) {
        for (Object o : invoiceLineActivities) {
            InvoiceLineActivity activity = (InvoiceLineActivity) o;
            BusinessUnit bu = activity.getProcessingBusinessUnit();
            if (activity.getYear() == year && activity.getWeek() == week && (bu == processBU || bu != null && bu.equals(processBU))) {
                return activity;
            }
        }
        InvoiceLineActivity activity = new InvoiceLineActivity();
        activity.setProcessingBusinessUnit(processBU);
        activity.setYear(year);
        activity.setWeek(week);
        invoiceLineActivities.add(activity);
        return activity;
    }
}

package obvatia.bl.invgen.costcenter;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;

import obvatia.bl.billing.CostCenterReport;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.garment.ProductSizePrice;
import obvatia.util.ABSUtil;

import org.springframework.stereotype.Service;

/**
 * Makes the cost center report lines of invoice lines.
 */
@Service
public class CostCenterReportProcess {

    /** Adds the quantity to the line of the cost center, year and week, made when there is none. */
    public void insertOrUpdateCostCenterReport(ArrayList costCenterReportLines, CostCenter costCenter, int year, int week, double quantity) {
        insertOrUpdateCostCenterReport(costCenterReportLines, costCenter, year, week, quantity, 0.0);
    }

    public void insertOrUpdateCostCenterReport(ArrayList costCenterReportLines, CostCenter costCenter, int year, int week, double quantity, boolean add) {
        throw new UnsupportedOperationException("insertOrUpdateCostCenterReport");
    }

    /** Adds the quantity and amount to the line of the cost center, year and week, made when there is none. */
    @SuppressWarnings("unchecked")
    public void insertOrUpdateCostCenterReport(ArrayList costCenterReportLines, CostCenter costCenter, int year, int week, double quantity, double amount) {
        for (Object o : costCenterReportLines) {
            CostCenterReport line = (CostCenterReport) o;
            if (line.getYear() == year && line.getWeek() == week && (line.getCostCenter() == costCenter
                    || line.getCostCenter() != null && costCenter != null && line.getCostCenter().getID() == costCenter.getID())) {
                line.setQuantity(line.getQuantity() + quantity);
                line.setAmount(line.getAmount() + amount);
                return;
            }
        }
        CostCenterReport line = new CostCenterReport();
        line.setCostCenter(costCenter);
        line.setYear(year);
        line.setWeek(week);
        line.setQuantity(quantity);
        line.setAmount(amount);
        costCenterReportLines.add(line);
    }

    /** Adds the quantity to the line of the cost center in the date's year and week. */
    public void insertOrUpdateCostCenterReport(ArrayList costCenterReportLines, CostCenter costCenter, Date date, long quantity) {
        insertOrUpdateCostCenterReport(costCenterReportLines, costCenter, ABSUtil.getYearNumberOfWeek(date), ABSUtil.getWeekNumber(date), quantity, 0.0);
    }

    /** As insertOrUpdateCostCenterReport, in the lines of the budget (made when it has none). */
    @SuppressWarnings("unchecked")
    public void insertOrUpdateCostCenterReportBudget(HashMap costCenterReportLinesPerBudget, CostCenter costCenter, int year, int week, int quantity, String budgetCode) {
        insertOrUpdateCostCenterReport((ArrayList) costCenterReportLinesPerBudget.computeIfAbsent(budgetCode, b -> new ArrayList()), costCenter, year, week, quantity, 0.0);
    }

    /** Sets the amount of each line (its quantity at the price per price factor above 1, as the sales lines take it, less the discount) and gives their total quantity. */
    public double processCostCenterReport(ArrayList costCenterReportLines, double price, double discount, int decimals, double priceFactor) {
        return processCostCenterReport(costCenterReportLines, price, discount, decimals, true, priceFactor, 1);
    }

    /** As above, the amounts times the coefficient, rounded to the decimals when asked. */
    public double processCostCenterReport(ArrayList costCenterReportLines, double price, double discount, int decimals, boolean round, double priceFactor, double coefficient) {
        double quantity = 0;
        for (Object o : costCenterReportLines) {
            CostCenterReport line = (CostCenterReport) o;
            double amount = line.getQuantity() * price / Math.max(priceFactor, 1) * (100 - discount) / 100 * coefficient;
            line.setAmount(round ? ABSUtil.round(amount, decimals) : amount);
            quantity += line.getQuantity();
        }
        return quantity;
    }

    public double processCostCenterReport(ArrayList costCenterReportLines, double price, int discount, int decimals, boolean round, int priceFactor, boolean perWeek, boolean perStop, int coefficient) {
        return processCostCenterReport(costCenterReportLines, price, discount, decimals, round, priceFactor, coefficient);
    }

    /** As above, in the lines of the product, size and price. */
    @SuppressWarnings("unchecked")
    public void insertOrUpdateCostCenterReportHT(HashMap costCenterReportLinesPerProductSizePrice, CostCenter costCenter, int year, int week, int quantity, double amount, double price, long productID, long sizeDefinitionID) {
        insertOrUpdateCostCenterReport((ArrayList) costCenterReportLinesPerProductSizePrice.computeIfAbsent(new ProductSizePrice(productID, sizeDefinitionID, price),
                k -> new ArrayList()), costCenter, year, week, quantity, amount);
    }

    public void insertOrUpdateCostCenterReportHT(HashMap costCenterReportLinesPerPrice, CostCenter costCenter, int year, int week, double quantity, double price) {
        throw new UnsupportedOperationException("insertOrUpdateCostCenterReportHT");
    }

    public ArrayList<CostCenterReport> extractCostCenterReport(ArrayList<CostCenterReport> costCenterReportLines, long costCenterID) {
        ArrayList<CostCenterReport> lines = new ArrayList<>();
        for (CostCenterReport line : costCenterReportLines) {
            if (line.getCostCenter() != null && line.getCostCenter().getID() == costCenterID) {
                lines.add(line);
            }
        }
        return lines;
    }

    public double getTotalAmountCostCenterReport(ArrayList<CostCenterReport> costCenterReportLines) {
        double total = 0;
        for (CostCenterReport line : costCenterReportLines) {
            total += line.getAmount();
        }
        return total;
    }

    public double getTotalQuantityCostCenterReport(ArrayList<CostCenterReport> costCenterReportLines) {
        double total = 0;
        for (CostCenterReport line : costCenterReportLines) {
            total += line.getQuantity();
        }
        return total;
    }

    /** One piece per date on the cost center, per year and week of the date; gives the number of dates. */
    public long splitDaysPerWeek(ArrayList<Date> dates, CostCenter costCenter, ArrayList costCenterReportLines, ArrayList costCenterInvoiceLines, CostCenterInvoiceLineProcess ccil) {
        for (Date date : dates == null ? new ArrayList<Date>() : dates) {
            insertOrUpdateCostCenterReport(costCenterReportLines, costCenter, date, 1);
            ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines, costCenter, 1);
        }
        return dates == null ? 0 : dates.size();
    }

    public long processPerStopInvLines(ArrayList stops, CostCenter costCenter, ArrayList costCenterReportLines, ArrayList costCenterInvoiceLines, CostCenterInvoiceLineProcess ccil) {
        throw new UnsupportedOperationException("processPerStopInvLines");
    }

    /** Gives the invoice line its whole quantity and amount on the cost center, in the year and week. */
    @SuppressWarnings("unchecked")
    public void createDefaultCostCenterRecords(InvoiceLine invoiceLine, CostCenter costCenter, int year, int week) {
        ArrayList reportLines = new ArrayList();
        insertOrUpdateCostCenterReport(reportLines, costCenter, year, week, invoiceLine.getBilledQty(), invoiceLine.getAmount());
        invoiceLine.setAllCostCenterReportLines(reportLines);
        ArrayList invoiceLines = new ArrayList();
        new CostCenterInvoiceLineProcess().insertOrUpdateCostCenterInvoice(invoiceLines, costCenter, invoiceLine.getBilledQty(), invoiceLine.getAmount());
        invoiceLine.setAllCostCenterInvoiceLines(invoiceLines);
    }

    public double processCostCenterReport(ArrayList costCenterReportLines, double price, double discount, int decimals, boolean round, double priceFactor, boolean perWeek) {
        return processCostCenterReport(costCenterReportLines, price, discount, decimals, round, priceFactor, 1);
    }
}

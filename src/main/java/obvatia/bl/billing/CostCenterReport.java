/*
 * Holds one row of the cost center report: the amount and quantity of an invoice line for one cost
 * center in one week of one year. It is a plain holder whose setters do no checks.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CostCenter;

/**
 * The quantities of an invoice line per cost center and week, for the cost center report.
 */
public class CostCenterReport extends PersistentObject {

    private double amount;
    private CostCenter costCenter;
    private double quantity;
    /**
     * Week and year are separate ints with no range check. Only the pair of them identifies a
     * week, so the week field alone can match rows from different years.
     */
    private int week;
    private int year;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public CostCenter getCostCenter() {
        return costCenter;
    }

    public void setCostCenter(CostCenter costCenter) {
        this.costCenter = costCenter;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }
}

/*
 * Adds a year, a week and a reference to another InvoiceLine to an activity's invoice line; as an
 * InvoiceLine itself, it also carries every amount and type field.
 */
package obvatia.bl.billing;

/**
 * An invoice line of an activity (handling, service).
 */
public class InvoiceLineActivity extends InvoiceLine {

    private int year;
    private int week;
    private InvoiceLine invoiceLine;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public void setInvoiceLine(InvoiceLine invoiceLine) {
        this.invoiceLine = invoiceLine;
    }
}

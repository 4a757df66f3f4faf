/*
 * How often a customer is invoiced, held as one count per invoice period.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * How often a customer is invoiced.
 */
public class InvoiceFrequency extends PersistentObject {

    /**
     * A single count of weeks or months. The field itself does not record which of the two units
     * applies.
     */
    private int noOfWeekOrMonthInInvoicePeriod;

    public int getNoOfWeekOrMonthInInvoicePeriod() {
        return noOfWeekOrMonthInInvoicePeriod;
    }

    public void setNoOfWeekOrMonthInInvoicePeriod(int noOfWeekOrMonthInInvoicePeriod) {
        this.noOfWeekOrMonthInInvoicePeriod = noOfWeekOrMonthInInvoicePeriod;
    }
}

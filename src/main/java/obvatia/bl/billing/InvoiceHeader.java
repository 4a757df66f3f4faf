/*
 * Holds the header of one invoice: customer and debtor, currency, period and invoice dates,
 * number, type, totals, route and stop references, and its invoice lines. makeCopy turns an
 * existing header into a new, unsaved invoice with no lines. getInvoiceLine scans the lines for
 * the first product line that matches a product, size, finishing method and quantity column.
 */
package obvatia.bl.billing;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * The header of an invoice: its customer, debtor, dates, number and totals.
 */
public class InvoiceHeader extends PersistentObject {

    private Currency currency;
    private Customer customer;
    private Customer debtor;
    /**
     * This field has no initial value and no setter in this class, so on a newly constructed
     * header the getter returns null.
     */
    private ArrayList customerActivitiesInvoiced;
    private int documentType;
    /**
     * These are java.sql.Date values, as are the other dates of the header.
     */
    private Date startDate;
    private Date endDate;
    private Date invoiceDate;
    /**
     * The next period's dates have getters but no setters in this class.
     */
    private Date nextPeriodStartDate;
    private Date nextPeriodEndDate;
    private BusinessUnit invoiceBusinessUnit;
    private InvoiceFrequency invoiceFrequency;
    /**
     * Starts as an empty list, so a new header never returns null from getInvoiceLines.
     */
    private ArrayList<InvoiceLine> invoiceLines = new ArrayList<>();
    private long invoiceNumber;
    private int invoiceType;
    private double preBilledAmount;
    private double totalPlusAdjustment;
    /**
     * The adjustment totals, like splitLevel, documentType and shouldGetInAdvanceLines, have
     * getters only and keep their defaults of zero or false unless set through other means.
     */
    private double totalMinusAdjustment;
    private int splitLevel;
    private Stop stop;
    private boolean shouldGetInAdvanceLines;
    private CostCenter costCenter;
    private RouteControl routeControl;
    private RouteStop routeStop;
    private Status status;

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Customer getDebtor() {
        return debtor;
    }

    public void setDebtor(Customer debtor) {
        this.debtor = debtor;
    }

    public ArrayList getCustomerActivitiesInvoiced() {
        return customerActivitiesInvoiced;
    }

    public int getDocumentType() {
        return documentType;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getInvoiceDate() {
        return invoiceDate;
    }

    public void setInvoiceDate(Date invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public Date getNextPeriodStartDate() {
        return nextPeriodStartDate;
    }

    public Date getNextPeriodEndDate() {
        return nextPeriodEndDate;
    }

    public BusinessUnit getInvoiceBusinessUnit() {
        return invoiceBusinessUnit;
    }

    public void setInvoiceBusinessUnit(BusinessUnit invoiceBusinessUnit) {
        this.invoiceBusinessUnit = invoiceBusinessUnit;
    }

    public InvoiceFrequency getInvoiceFrequency() {
        return invoiceFrequency;
    }

    public void setInvoiceFrequency(InvoiceFrequency invoiceFrequency) {
        this.invoiceFrequency = invoiceFrequency;
    }

    /** A copy of the header that is a new invoice: not saved, with no lines yet. */
    @Override
    public PersistentObject makeCopy() {
        // super.makeCopy copies field by field, so at this point the copy still shares the
        // original's id and the very same list of invoice lines.
        InvoiceHeader copy = (InvoiceHeader) super.makeCopy();
        // Setting the id to 0 means the copy fails the ID > 0 test in equals and so equals only
        // itself. For example, with an original of id 42, the copy's equals(original) is false.
        copy.setID(0);
        // The copy gets a fresh, empty list. Without it, adding a line to the copy would also add
        // it to the original. Customer, currency and the dates stay shared.
        copy.invoiceLines = new ArrayList<>();
        return copy;
    }

    /**
     * Returns the live list, so lines that callers add through it belong to this header.
     */
    public ArrayList<InvoiceLine> getInvoiceLines() {
        return invoiceLines;
    }

    public long getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(long invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public double getPreBilledAmount() {
        return preBilledAmount;
    }

    public void setPreBilledAmount(double preBilledAmount) {
        this.preBilledAmount = preBilledAmount;
    }

    public double getTotalPlusAdjustment() {
        return totalPlusAdjustment;
    }

    public double getTotalMinusAdjustment() {
        return totalMinusAdjustment;
    }

    public int getSplitLevel() {
        return splitLevel;
    }

    public Stop getStop() {
        return stop;
    }

    public void setStop(Stop stop) {
        this.stop = stop;
    }

    public boolean isShouldGetInAdvanceLines() {
        return shouldGetInAdvanceLines;
    }

    public CostCenter getCostCenter() {
        return costCenter;
    }

    public void setCostCenter(CostCenter costCenter) {
        this.costCenter = costCenter;
    }

    public RouteControl getRouteControl() {
        return routeControl;
    }

    public Status getStatus() {
        return status;
    }

    public void setRouteControl(RouteControl routeControl) {
        this.routeControl = routeControl;
    }

    public void setRouteStop(RouteStop routeStop) {
        this.routeStop = routeStop;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /** The product line of the invoice with the product, size, finishing method and quantity column; null when there is none. */
    public InvoiceLineProduct getInvoiceLine(Product product, SizeDefinition sizeDefinition, FinishingMethod finishingMethod, int invoiceQtyColumn) {
        // Scans the lines in list order and returns the first match.
        for (InvoiceLine line : invoiceLines) {
            // Lines that are not product lines are skipped.
            if (line instanceof InvoiceLineProduct) {
                InvoiceLineProduct ilp = (InvoiceLineProduct) line;
                // equals is called on the arguments, so a null product, size or finishing method
                // throws a NullPointerException. A line whose own field is null just does not
                // match.
                if (product.equals(ilp.getProduct()) && sizeDefinition.equals(ilp.getSizeDefinition())
                        && finishingMethod.equals(ilp.getFinishingMethod()) && ilp.getInvoiceQtyColumn() == invoiceQtyColumn) {
                    return ilp;
                }
            }
        }
        // Returned when no line matches, which includes a header with no lines.
        return null;
    }
}

/*
 * Defines a special charge: its code and frequency, the invoice line types it applies to, limits
 * on the invoice amount and on the charge amount with flags for whether the limits apply, a dated
 * price list, and descriptions per language. getActiveAmount and getActivePercentage both go
 * through getActivePrice to find the price in force on a date, then read its fixed price or its
 * percentage. Both return 0 when no price has started by that date. fixedAmount, as
 * dependsOnInvoiceAmount reports, chooses which of the two applies. prices and descriptions must
 * be set before these lookups run.
 */
package obvatia.bl.billing;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.GenericSpecialChargePrice;
import obvatia.bl.plant.Language;
import obvatia.util.ABSUtil;

/**
 * A special charge (a surcharge on invoice lines).
 */
public class SpecialCharge extends PersistentObject {

    private String code;
    private int frequency;
    /**
     * A list of the invoice line types the charge covers; its element type is not declared here,
     * so readers must cast.
     */
    private ArrayList invoiceLineTypes;
    private double maxInvoiceAmount;
    private double minInvoiceAmount;
    private double maximumAmount;
    private double minimumAmount;
    private double newAmount;
    private boolean fixedAmount;
    /**
     * These flags say whether maximumAmount and minimumAmount are to be applied; the amounts are
     * stored even when a flag is false.
     */
    private boolean hasMaxim;
    private boolean hasMinim;
    private boolean includeInInvoiceMinimum;
    private Date startDate;
    private ArrayList<GenericSpecialChargePrice> prices;
    private HashMap<Long, DescriptionObject> descriptions;

    public SpecialCharge() {
    }

    /**
     * Passes the id to PersistentObject; the no-argument constructor leaves the id at
     * PersistentObject's default.
     */
    public SpecialCharge(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public ArrayList getInvoiceLineTypes() {
        return invoiceLineTypes;
    }

    public void setInvoiceLineTypes(ArrayList invoiceLineTypes) {
        this.invoiceLineTypes = invoiceLineTypes;
    }

    public double getMaxInvoiceAmount() {
        return maxInvoiceAmount;
    }

    public void setMaxInvoiceAmount(double maxInvoiceAmount) {
        this.maxInvoiceAmount = maxInvoiceAmount;
    }

    public double getMinInvoiceAmount() {
        return minInvoiceAmount;
    }

    public void setMinInvoiceAmount(double minInvoiceAmount) {
        this.minInvoiceAmount = minInvoiceAmount;
    }

    public double getMaximumAmount() {
        return maximumAmount;
    }

    public void setMaximumAmount(double maximumAmount) {
        this.maximumAmount = maximumAmount;
    }

    public double getMinimumAmount() {
        return minimumAmount;
    }

    public void setMinimumAmount(double minimumAmount) {
        this.minimumAmount = minimumAmount;
    }

    public double getNewAmount() {
        return newAmount;
    }

    public boolean isFixedAmount() {
        return fixedAmount;
    }

    public void setFixedAmount(boolean fixedAmount) {
        this.fixedAmount = fixedAmount;
    }

    public boolean isHasMaxim() {
        return hasMaxim;
    }

    public void setHasMaxim(boolean hasMaxim) {
        this.hasMaxim = hasMaxim;
    }

    public boolean isHasMinim() {
        return hasMinim;
    }

    public void setHasMinim(boolean hasMinim) {
        this.hasMinim = hasMinim;
    }

    public boolean isIncludeInInvoiceMinimum() {
        return includeInInvoiceMinimum;
    }

    public void setIncludeInInvoiceMinimum(boolean includeInInvoiceMinimum) {
        this.includeInInvoiceMinimum = includeInInvoiceMinimum;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setPrices(ArrayList<GenericSpecialChargePrice> prices) {
        this.prices = prices;
    }

    public void setDescriptions(HashMap<Long, DescriptionObject> descriptions) {
        this.descriptions = descriptions;
    }

    /** The description in the language; null when there is none. */
    public DescriptionObject getDescription(Language language) {
        // Looks the text up by the language's id. A null map gives null, and a null language
        // throws before the lookup.
        return descriptions == null ? null : descriptions.get(language.getID());
    }

    /** The price valid on the date: the last one started on or before it; null when none is. */
    private GenericSpecialChargePrice getActivePrice(Date date) {
        GenericSpecialChargePrice active = null;
        // prices must be set first, since a null list throws here; an empty list makes the method
        // return null.
        for (GenericSpecialChargePrice price : prices) {
            // A price is kept only when it starts on or before the date and later than the best
            // one found so far. With starts A < B < C and a date between B and C, A is taken, then
            // replaced by B, and C is skipped. Two prices with the same start keep the one earlier
            // in list order, because the second test is strictly greater.
            if (ABSUtil.compareSQLDates(price.getStartDate(), date) <= 0
                    && (active == null || ABSUtil.compareSQLDates(price.getStartDate(), active.getStartDate()) > 0)) {
                active = price;
            }
        }
        return active;
    }

    public double getActiveAmount(Date date) {
        GenericSpecialChargePrice price = getActivePrice(date);
        // When no price is in force the result is 0, so the charge adds nothing instead of
        // failing.
        return price == null ? 0 : price.getPrice();
    }

    public double getActivePercentage(Date date) {
        GenericSpecialChargePrice price = getActivePrice(date);
        // Uses the same chosen price entry as getActiveAmount, so amount and percentage for a date
        // always come from one entry.
        return price == null ? 0 : price.getPercentage();
    }

    /** Whether the charge is a percentage of the invoice amount rather than a fixed amount. */
    public boolean dependsOnInvoiceAmount() {
        return !fixedAmount;
    }
}

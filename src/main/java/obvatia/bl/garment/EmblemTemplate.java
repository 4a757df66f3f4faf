/*
 * Holds an emblem template: its code and description, flags for name label printing, activity,
 * renting and embroidery, a compliancy rule, its emblem lines of type L, its price lists keyed by
 * price type, and three total amounts for emblems, code labels and name labels. The totals are
 * fields set by callers. Nothing here recomputes them from the emblems or prices, so a change to
 * either leaves the totals as they were until they are set again.
 */
package obvatia.bl.garment;

import java.util.ArrayList;
import java.util.Hashtable;

import obvatia.bl.PersistentObject;

/**
 * A template of the emblems put on a garment, with its emblem lines of type L and its prices by price type.
 */
public class EmblemTemplate<L extends PersistentObject> extends PersistentObject {

    private String code;
    private String description;
    private boolean printNameLabel;
    private boolean active;
    private boolean rentEmblem;
    private boolean embroidery;
    private int compliancyRule;
    private ArrayList<L> allEmblems;
    /**
     * Created empty with the object, so getAllPrices never returns null; the getter hands out this
     * same table, and Hashtable rejects null keys and values, so a null list passed to
     * setAllPrices throws NullPointerException.
     */
    private Hashtable<Integer, ArrayList<EmblemTemplatePrice>> allPrices = new Hashtable<>();
    private double totalAmountEmblems;
    private double totalAmountCodeLabels;
    private double totalAmountNameLabels;

    /**
     * Leaves the id to PersistentObject's no-argument constructor; the other constructor passes
     * one explicitly.
     */
    public EmblemTemplate() {
    }

    public EmblemTemplate(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isPrintNameLabel() {
        return printNameLabel;
    }

    public void setPrintNameLabel(boolean printNameLabel) {
        this.printNameLabel = printNameLabel;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isRentEmblem() {
        return rentEmblem;
    }

    public void setRentEmblem(boolean rentEmblem) {
        this.rentEmblem = rentEmblem;
    }

    public boolean isEmbroidery() {
        return embroidery;
    }

    public void setEmbroidery(boolean embroidery) {
        this.embroidery = embroidery;
    }

    /** The compliancy rule; 999 stands for none. */
    public int getCompliancyRule() {
        return compliancyRule;
    }

    public void setCompliancyRule(int compliancyRule) {
        this.compliancyRule = compliancyRule;
    }

    public ArrayList<L> getAllEmblems() {
        return allEmblems;
    }

    public void setAllEmblems(ArrayList<L> allEmblems) {
        this.allEmblems = allEmblems;
    }

    public Hashtable<Integer, ArrayList<EmblemTemplatePrice>> getAllPrices() {
        return allPrices;
    }

    /**
     * Adds or replaces the list for one price type and leaves other types alone: setAllPrices(8,
     * a) followed by setAllPrices(8, b) keeps only b under key 8.
     */
    public void setAllPrices(int priceType, ArrayList<EmblemTemplatePrice> prices) {
        allPrices.put(priceType, prices);
    }

    public double getTotalAmountEmblems() {
        return totalAmountEmblems;
    }

    public void setTotalAmountEmblems(double totalAmountEmblems) {
        this.totalAmountEmblems = totalAmountEmblems;
    }

    public double getTotalAmountCodeLabels() {
        return totalAmountCodeLabels;
    }

    public void setTotalAmountCodeLabels(double totalAmountCodeLabels) {
        this.totalAmountCodeLabels = totalAmountCodeLabels;
    }

    public double getTotalAmountNameLabels() {
        return totalAmountNameLabels;
    }

    public void setTotalAmountNameLabels(double totalAmountNameLabels) {
        this.totalAmountNameLabels = totalAmountNameLabels;
    }
}

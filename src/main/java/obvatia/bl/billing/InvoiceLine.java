/*
 * Holds one line of a customer invoice as a plain persistent record: quantity, price, discount and
 * amount figures, the header it belongs to, its type and sub-type, and lists of cost center lines,
 * activity lines, addition lines and special charges under it. No method computes anything. Each
 * getter returns the stored field and each setter replaces it, so amount is not derived here from
 * price, billedQty or discountPercentage, and whoever fills the line must keep them consistent.
 * Subclasses for activities, additions and products add their own fields to these.
 * setInvoiceHeader links a line to its header without telling the header.
 */
package obvatia.bl.billing;

import java.util.ArrayList;
import java.util.HashMap;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.PersistentObject;

/**
 * A line of a customer invoice.
 */
public class InvoiceLine extends PersistentObject {

    /**
     * These lists have no element type, so callers must know what they store and cast what they
     * read. They start null, not empty, until their setter runs.
     */
    private ArrayList allCostCenterInvoiceLines;
    private ArrayList allCostCenterReportLines;
    private ArrayList allInvoiceLineActivities;
    private ArrayList allInvoiceLineAdditions;
    private ArrayList allSpecialCharges;
    /**
     * Stored as given; nothing here recomputes it when price, billedQty or discountPercentage
     * change.
     */
    private double amount;
    /**
     * This map has no declared types and is null until set; only the code that fills it decides
     * its keys and values.
     */
    private HashMap amountPerCustomerTurnoverGroupAndBU;
    private double billedQty;
    private String budgetCode;
    /**
     * No range is enforced here, so the scale is whatever the setter's caller uses.
     */
    private double discountPercentage;
    private InvoiceHeader invoiceHeader;
    /**
     * A plain number kept apart from the InvoiceLineSubType objects that InvoiceLineType holds;
     * nothing here checks one against the other.
     */
    private long invoiceLineSubType;
    private InvoiceLineType invoiceLineType;
    private InvoiceLineType parentInvoiceLineType;
    private int lineNumber;
    private double price;
    private BusinessUnit processingBusinessUnit;
    private TurnoverGroup turnoverGroup;
    private boolean extend;
    private boolean subjectToMinimum;
    private String code;
    private long inventoryCategoryID;
    private String remark;
    private TaxGroup taxGroup;

    /**
     * Returns the stored list itself, so adding to it or removing from it changes this line; it is
     * null until setAllCostCenterInvoiceLines runs.
     */
    public ArrayList getAllCostCenterInvoiceLines() {
        return allCostCenterInvoiceLines;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to that list show up
     * here too.
     */
    public void setAllCostCenterInvoiceLines(ArrayList allCostCenterInvoiceLines) {
        this.allCostCenterInvoiceLines = allCostCenterInvoiceLines;
    }

    public ArrayList getAllCostCenterReportLines() {
        return allCostCenterReportLines;
    }

    public void setAllCostCenterReportLines(ArrayList allCostCenterReportLines) {
        this.allCostCenterReportLines = allCostCenterReportLines;
    }

    public ArrayList getAllInvoiceLineActivities() {
        return allInvoiceLineActivities;
    }

    public void setAllInvoiceLineActivities(ArrayList allInvoiceLineActivities) {
        this.allInvoiceLineActivities = allInvoiceLineActivities;
    }

    public ArrayList getAllInvoiceLineAdditions() {
        return allInvoiceLineAdditions;
    }

    public void setAllInvoiceLineAdditions(ArrayList allInvoiceLineAdditions) {
        this.allInvoiceLineAdditions = allInvoiceLineAdditions;
    }

    public ArrayList getAllSpecialCharges() {
        return allSpecialCharges;
    }

    public void setAllSpecialCharges(ArrayList allSpecialCharges) {
        this.allSpecialCharges = allSpecialCharges;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * Returns the live map, or null before it is set.
     */
    public HashMap getAmountPerCustomerTurnoverGroupAndBU() {
        return amountPerCustomerTurnoverGroupAndBU;
    }

    public void setAmountPerCustomerTurnoverGroupAndBU(HashMap amountPerCustomerTurnoverGroupAndBU) {
        this.amountPerCustomerTurnoverGroupAndBU = amountPerCustomerTurnoverGroupAndBU;
    }

    public double getBilledQty() {
        return billedQty;
    }

    public void setBilledQty(double billedQty) {
        this.billedQty = billedQty;
    }

    public String getBudgetCode() {
        return budgetCode;
    }

    public double getDiscountPercentage() {
        return discountPercentage;
    }

    public void setDiscountPercentage(double discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public InvoiceHeader getInvoiceHeader() {
        return invoiceHeader;
    }

    public long getInvoiceLineSubType() {
        return invoiceLineSubType;
    }

    public void setInvoiceLineSubType(long invoiceLineSubType) {
        this.invoiceLineSubType = invoiceLineSubType;
    }

    public InvoiceLineType getInvoiceLineType() {
        return invoiceLineType;
    }

    public void setInvoiceLineType(InvoiceLineType invoiceLineType) {
        this.invoiceLineType = invoiceLineType;
    }

    public void setParentInvoiceLineType(InvoiceLineType parentInvoiceLineType) {
        this.parentInvoiceLineType = parentInvoiceLineType;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public BusinessUnit getProcessingBusinessUnit() {
        return processingBusinessUnit;
    }

    public void setProcessingBusinessUnit(BusinessUnit processingBusinessUnit) {
        this.processingBusinessUnit = processingBusinessUnit;
    }

    public TurnoverGroup getTurnoverGroup() {
        return turnoverGroup;
    }

    public void setTurnoverGroup(TurnoverGroup turnoverGroup) {
        this.turnoverGroup = turnoverGroup;
    }

    public boolean isExtend() {
        return extend;
    }

    public boolean isSubjectToMinimum() {
        return subjectToMinimum;
    }

    public void setSubjectToMinimum(boolean subjectToMinimum) {
        this.subjectToMinimum = subjectToMinimum;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setInventoryCategoryID(long inventoryCategoryID) {
        this.inventoryCategoryID = inventoryCategoryID;
    }

    /**
     * Only this side of the link is set; the header's own record of its lines is not touched here.
     */
    public void setInvoiceHeader(InvoiceHeader invoiceHeader) {
        this.invoiceHeader = invoiceHeader;
    }

    public void setExtend(boolean extend) {
        this.extend = extend;
    }

    public void setBudgetCode(String budgetCode) {
        this.budgetCode = budgetCode;
    }

    public String getCode() {
        return code;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public TaxGroup getTaxGroup() {
        return taxGroup;
    }

    public void setTaxGroup(TaxGroup taxGroup) {
        this.taxGroup = taxGroup;
    }

    private long temporarDummyID;
    private String inventoryCategoryCode;

    public void setTemporarDummyID(long temporarDummyID) {
        this.temporarDummyID = temporarDummyID;
    }

    public void setInventoryCategoryCode(String inventoryCategoryCode) {
        this.inventoryCategoryCode = inventoryCategoryCode;
    }

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

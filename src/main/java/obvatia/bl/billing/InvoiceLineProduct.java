/*
 * Extends an invoice line with what a product line needs: the product, its size definition and
 * finishing method, a billing method and invoice quantity column as plain int codes, a delivery
 * scheme code and frequency, the weeks of the year it covers, a weighing category and a wearer
 * employment. Each member is a plain getter or setter with no calculation or check.
 * contractCoefficient, inventoryQty, numberOfWeeks, wearerEmployment and delayedEvenExchange can
 * only be set in this class.
 */
package obvatia.bl.billing;

import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * An invoice line of a product.
 */
public class InvoiceLineProduct extends InvoiceLine {

    /**
     * An int code with no named constants here; the code that sets and reads it fixes its meaning.
     */
    private int billingMethod;
    private String deliverySchemeCode;
    private int deliverySchemeFrequency;
    private FinishingMethod finishingMethod;
    private Product product;
    private SizeDefinition sizeDefinition;
    /**
     * A list with no element type that is null until set, so readers must check it and cast its
     * entries.
     */
    private ArrayList weeksOfYear;
    /**
     * Typed only as PersistentObject, so any persistent object can be stored here; readers must
     * cast it to the concrete kind they expect.
     */
    private PersistentObject weighingCategory;
    private double contractCoefficient;
    private double inventoryQty;
    /**
     * Like billingMethod, this is an int code whose meaning rests with its callers; it starts at
     * 0.
     */
    private int invoiceQtyColumn;
    private int numberOfWeeks;
    private WearerEmployment wearerEmployment;
    private int delayedEvenExchange;

    public int getBillingMethod() {
        return billingMethod;
    }

    public void setBillingMethod(int billingMethod) {
        this.billingMethod = billingMethod;
    }

    public String getDeliverySchemeCode() {
        return deliverySchemeCode;
    }

    public void setDeliverySchemeCode(String deliverySchemeCode) {
        this.deliverySchemeCode = deliverySchemeCode;
    }

    public int getDeliverySchemeFrequency() {
        return deliverySchemeFrequency;
    }

    public void setDeliverySchemeFrequency(int deliverySchemeFrequency) {
        this.deliverySchemeFrequency = deliverySchemeFrequency;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public void setSizeDefinition(SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }

    public ArrayList getWeeksOfYear() {
        return weeksOfYear;
    }

    public void setWeeksOfYear(ArrayList weeksOfYear) {
        this.weeksOfYear = weeksOfYear;
    }

    public void setWeighingCategory(PersistentObject weighingCategory) {
        this.weighingCategory = weighingCategory;
    }

    public PersistentObject getWeighingCategory() {
        return weighingCategory;
    }

    public void setContractCoefficient(double contractCoefficient) {
        this.contractCoefficient = contractCoefficient;
    }

    public void setInventoryQty(double inventoryQty) {
        this.inventoryQty = inventoryQty;
    }

    public int getInvoiceQtyColumn() {
        return invoiceQtyColumn;
    }

    public void setInvoiceQtyColumn(int invoiceQtyColumn) {
        this.invoiceQtyColumn = invoiceQtyColumn;
    }

    public void setNumberOfWeeks(int numberOfWeeks) {
        this.numberOfWeeks = numberOfWeeks;
    }

    public void setWearerEmployment(WearerEmployment wearerEmployment) {
        this.wearerEmployment = wearerEmployment;
    }

    public void setDelayedEvenExchange(int delayedEvenExchange) {
        this.delayedEvenExchange = delayedEvenExchange;
    }
}

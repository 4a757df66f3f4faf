/*
 * Holds one packing note line: a back reference to its packing note, the product, size definition
 * and finishing method, and three counts for the amounts planned, delivered and sold, plus an
 * amount and a tax percentage read through getters.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A line of a packing note: the amounts of one product, size and finishing method to be delivered and delivered.
 */
public class PackingNoteLine extends PersistentObject {

    /**
     * Back reference to the owning note; setting it does not add this line to the note's own list
     * of lines, and setting that list does not set this field, so both sides must be set.
     */
    private PackingNote packingNote;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    /**
     * Each count is an int that starts at 0; nothing checks that the delivered or sold amount
     * stays within the amount to be delivered, or that any count is non-negative.
     */
    private int toBeDeliveredAmount;
    private int deliveredAmount;
    private int soldAmount;

    public PackingNote getPackingNote() {
        return packingNote;
    }

    public void setPackingNote(PackingNote packingNote) {
        this.packingNote = packingNote;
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

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    public int getToBeDeliveredAmount() {
        return toBeDeliveredAmount;
    }

    public void setToBeDeliveredAmount(int toBeDeliveredAmount) {
        this.toBeDeliveredAmount = toBeDeliveredAmount;
    }

    public int getDeliveredAmount() {
        return deliveredAmount;
    }

    public void setDeliveredAmount(int deliveredAmount) {
        this.deliveredAmount = deliveredAmount;
    }

    /** The amount of the delivered laundry the customer bought. */
    public int getSoldAmount() {
        return soldAmount;
    }

    public void setSoldAmount(int soldAmount) {
        this.soldAmount = soldAmount;
    }

    private double amount;
    private double taxPercentage;

    public double getAmount() {
        return amount;
    }

    public double getTaxPercentage() {
        return taxPercentage;
    }
}

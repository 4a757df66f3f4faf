/*
 * Holds one emblem on a work order line: the emblem's product and size, the quantity issued, its
 * sales price and a list of garment sales history ids. Each field has a getter and setter that
 * store the value as given.
 */
package obvatia.bl.garment;

import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * An emblem of a work order line.
 */
public class WorkOrderLineEmblem extends PersistentObject {

    /**
     * The list is stored and returned as the same reference, so a caller's change to it shows
     * here; it is null until set.
     */
    private ArrayList<Long> garmentSalesHistoryIDs;
    private Product product;
    private int qtyIssued;
    private double salesPrice;
    private SizeDefinition sizeDefinition;

    public ArrayList<Long> getGarmentSalesHistoryIDs() {
        return garmentSalesHistoryIDs;
    }

    public Product getProduct() {
        return product;
    }

    public int getQtyIssued() {
        return qtyIssued;
    }

    public double getSalesPrice() {
        return salesPrice;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public void setGarmentSalesHistoryIDs(ArrayList<Long> garmentSalesHistoryIDs) {
        this.garmentSalesHistoryIDs = garmentSalesHistoryIDs;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setQtyIssued(int qtyIssued) {
        this.qtyIssued = qtyIssued;
    }

    public void setSalesPrice(double salesPrice) {
        this.salesPrice = salesPrice;
    }

    public void setSizeDefinition(SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }
}

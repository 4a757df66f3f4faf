/*
 * Describes one line of a work order: the product, size and finishing method, quantities filled
 * and returned, sales price and discount, the emblems on the line and a list of garment sales
 * history ids. It points back to its work order, and every field has a getter and setter with no
 * checks.
 */
package obvatia.bl.garment;

import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A line of a work order.
 */
public class WorkOrderLine extends PersistentObject {

    /**
     * The setters store the given lists themselves and the getters return those same lists, so a
     * caller's change to a returned list shows in this line; both lists are null until set.
     */
    private ArrayList<WorkOrderLineEmblem> allEmblems;
    private double discount;
    private FinishingMethod finishingMethod;
    private ArrayList<Long> garmentSalesHistoryIDs;
    private Product product;
    /**
     * Filled and returned quantities are separate ints; nothing here nets one against the other or
     * checks that returned does not exceed filled.
     */
    private int quantityFilled;
    private int quantityReturned;
    /**
     * The discount is kept beside the sales price; this class does not compute a net price from
     * them.
     */
    private double salesPrice;
    private SizeDefinition sizeDefinition;
    private WorkOrder workOrder;

    public ArrayList<WorkOrderLineEmblem> getAllEmblems() {
        return allEmblems;
    }

    public void setAllEmblems(ArrayList<WorkOrderLineEmblem> allEmblems) {
        this.allEmblems = allEmblems;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    public ArrayList<Long> getGarmentSalesHistoryIDs() {
        return garmentSalesHistoryIDs;
    }

    public void setGarmentSalesHistoryIDs(ArrayList<Long> garmentSalesHistoryIDs) {
        this.garmentSalesHistoryIDs = garmentSalesHistoryIDs;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public int getQuantityFilled() {
        return quantityFilled;
    }

    public void setQuantityFilled(int quantityFilled) {
        this.quantityFilled = quantityFilled;
    }

    public int getQuantityReturned() {
        return quantityReturned;
    }

    public void setQuantityReturned(int quantityReturned) {
        this.quantityReturned = quantityReturned;
    }

    public double getSalesPrice() {
        return salesPrice;
    }

    public void setSalesPrice(double salesPrice) {
        this.salesPrice = salesPrice;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public void setSizeDefinition(SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }

    public WorkOrder getWorkOrder() {
        return workOrder;
    }

    public void setWorkOrder(WorkOrder workOrder) {
        this.workOrder = workOrder;
    }
}

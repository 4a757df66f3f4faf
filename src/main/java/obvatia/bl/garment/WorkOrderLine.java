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

    private ArrayList<WorkOrderLineEmblem> allEmblems;
    private double discount;
    private FinishingMethod finishingMethod;
    private ArrayList<Long> garmentSalesHistoryIDs;
    private Product product;
    private int quantityFilled;
    private int quantityReturned;
    private double salesPrice;
    private SizeDefinition sizeDefinition;
    private WorkOrder workOrder;

    public ArrayList<WorkOrderLineEmblem> getAllEmblems() {
        return allEmblems;
    }

    public double getDiscount() {
        return discount;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public ArrayList<Long> getGarmentSalesHistoryIDs() {
        return garmentSalesHistoryIDs;
    }

    public Product getProduct() {
        return product;
    }

    public int getQuantityFilled() {
        return quantityFilled;
    }

    public int getQuantityReturned() {
        return quantityReturned;
    }

    public double getSalesPrice() {
        return salesPrice;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public WorkOrder getWorkOrder() {
        return workOrder;
    }
}

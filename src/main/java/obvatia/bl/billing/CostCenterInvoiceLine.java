package obvatia.bl.billing;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.PersistentObject;

/**
 * The part of an invoice line that falls to one cost center.
 */
public class CostCenterInvoiceLine extends PersistentObject {

    private double amount;
    private CostCenter costCenter;
    private double quantity;

    public double getAmount() {
        return amount;
    }
    public CostCenter getCostCenter() {
        return costCenter;
    }
    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }
}

/*
 * One cost center's share of an invoice line: the quantity and amount that fall to that cost
 * center. The class holds these as plain fields with no logic.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CostCenter;

/**
 * The part of an invoice line that falls to one cost center.
 */
public class CostCenterInvoiceLine extends PersistentObject {

    /**
     * The amount and quantity are plain doubles, and nothing here rounds them or checks them
     * against the line they split.
     */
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

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCostCenter(CostCenter costCenter) {
        this.costCenter = costCenter;
    }
}

/*
 * A special charge booked on a client delivery note for one cost center, with a quantity, the
 * invoice line it went to and the price it was charged at. MyCDNSCComparator orders these by the
 * special charge's code, then by its amount on a given date.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.customer.CostCenter;

/**
 * A special charge of a client delivery note.
 */
public class ClientDeliveryNoteSpecCharge extends PersistentObject {

    private ClientDeliveryNote clientDeliveryNote;
    private CostCenter costCenter;
    private int quantity;
    private SpecialCharge specialCharge;
    /**
     * Null until the charge has been put on an invoice line.
     */
    private InvoiceLine invoiceLine;
    /**
     * A primitive double, so unlike the Double price of a delivery note line it can never be null
     * and reads 0 until set.
     */
    private double price;

    public ClientDeliveryNote getClientDeliveryNote() {
        return clientDeliveryNote;
    }

    public CostCenter getCostCenter() {
        return costCenter;
    }

    public int getQuantity() {
        return quantity;
    }

    public SpecialCharge getSpecialCharge() {
        return specialCharge;
    }

    public void setInvoiceLine(InvoiceLine invoiceLine) {
        this.invoiceLine = invoiceLine;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setCostCenter(CostCenter costCenter) {
        this.costCenter = costCenter;
    }

    public void setClientDeliveryNote(ClientDeliveryNote clientDeliveryNote) {
        this.clientDeliveryNote = clientDeliveryNote;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setSpecialCharge(SpecialCharge specialCharge) {
        this.specialCharge = specialCharge;
    }

    public InvoiceLine getInvoiceLine() {
        return invoiceLine;
    }

    public double getPrice() {
        return price;
    }
}

/*
 * One line of a client delivery note: the product, size and finishing method delivered, the
 * quantities counted and scanned in each direction, and the invoice line and price it was billed
 * with. Through its note, it leads to the note's batch, client, delivery date and process business
 * unit.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A line of a client delivery note.
 */
public class ClientDeliveryNoteLine extends PersistentObject {

    private ClientDeliveryNote clientDeliveryNote;
    private FinishingMethod finishingMethod;
    private Product product;
    /**
     * The same product, size and finishing method triple that
     * InvoiceLineUtilityBean.lineBelongToPLPC compares by id against a product list entry.
     */
    private SizeDefinition sizeDefinition;
    /**
     * Counted and scanned quantities are kept apart, in and out. Each is an int that defaults to
     * 0, and nothing here checks that the counted and scanned figures agree.
     */
    private int qtyCountedIn;
    private int qtyCountedOut;
    private int qtyScannedIn;
    private int qtyScannedOut;
    /**
     * Defaults to false until setNoDepartmentBudget is called.
     */
    private boolean noDepartmentBudget;
    /**
     * The invoice line stays null until the line has been set on one.
     */
    private InvoiceLine invoiceLine;
    /**
     * A boxed Double, so null can mean no price has been set yet, which a primitive could not tell
     * apart from a price of 0.
     */
    private Double price;

    public ClientDeliveryNote getClientDeliveryNote() {
        return clientDeliveryNote;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public Product getProduct() {
        return product;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public int getQtyCountedIn() {
        return qtyCountedIn;
    }

    public int getQtyCountedOut() {
        return qtyCountedOut;
    }

    public int getQtyScannedIn() {
        return qtyScannedIn;
    }

    public int getQtyScannedOut() {
        return qtyScannedOut;
    }

    public boolean isNoDepartmentBudget() {
        return noDepartmentBudget;
    }

    public void setInvoiceLine(InvoiceLine invoiceLine) {
        this.invoiceLine = invoiceLine;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setClientDeliveryNote(ClientDeliveryNote clientDeliveryNote) {
        this.clientDeliveryNote = clientDeliveryNote;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setSizeDefinition(SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }

    public void setQtyCountedIn(int qtyCountedIn) {
        this.qtyCountedIn = qtyCountedIn;
    }

    public void setQtyCountedOut(int qtyCountedOut) {
        this.qtyCountedOut = qtyCountedOut;
    }

    public void setQtyScannedIn(int qtyScannedIn) {
        this.qtyScannedIn = qtyScannedIn;
    }

    public void setQtyScannedOut(int qtyScannedOut) {
        this.qtyScannedOut = qtyScannedOut;
    }

    public void setNoDepartmentBudget(boolean noDepartmentBudget) {
        this.noDepartmentBudget = noDepartmentBudget;
    }

    public InvoiceLine getInvoiceLine() {
        return invoiceLine;
    }

    public Double getPrice() {
        return price;
    }
}

/*
 * Serializable carrier for a contract purchase order linked to an invoice, with the invoice's
 * header id, number and invoiced value. It nests a list of the same type for the orders that may
 * be chosen instead, and holds a list of invoice line types. Both lists are null until set.
 */
package obvatia.dto.contract;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A contract purchase order an invoice is linked to, with the ones it may be changed to.
 */
public class DTOContractPONumber implements Serializable {

    private long ID;
    private String poNumber;
    private long invoiceHeaderID;
    private String invoiceNumber;
    private double invoicedValue;
    /**
     * Holds objects of this same type, so each entry has fields for its own list and invoice data.
     */
    private ArrayList<DTOContractPONumber> availablePONumbersList;
    private List<Integer> invoiceLineTypes;

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public String getPoNumber() {
        return poNumber;
    }

    public void setPoNumber(String poNumber) {
        this.poNumber = poNumber;
    }

    public long getInvoiceHeaderID() {
        return invoiceHeaderID;
    }

    public void setInvoiceHeaderID(long invoiceHeaderID) {
        this.invoiceHeaderID = invoiceHeaderID;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public void setInvoiceNumber(String invoiceNumber) {
        this.invoiceNumber = invoiceNumber;
    }

    public double getInvoicedValue() {
        return invoicedValue;
    }

    public void setInvoicedValue(double invoicedValue) {
        this.invoicedValue = invoicedValue;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change this object.
     */
    public ArrayList<DTOContractPONumber> getAvailablePONumbersList() {
        return availablePONumbersList;
    }

    public void setAvailablePONumbersList(ArrayList<DTOContractPONumber> availablePONumbersList) {
        this.availablePONumbersList = availablePONumbersList;
    }

    /**
     * Returns the stored list itself; it is null until setInvoiceLineTypes is called.
     */
    public List<Integer> getInvoiceLineTypes() {
        return invoiceLineTypes;
    }

    public void setInvoiceLineTypes(List<Integer> invoiceLineTypes) {
        this.invoiceLineTypes = invoiceLineTypes;
    }
}

/*
 * Holds the inputs of one client invoice run: the client's delivery note lines, its special
 * charges, its category, its product list lines and its discount, price and special charge lists.
 * Each setter stores the list it is given and each getter returns that same list, so a change a
 * caller makes to a list shows here too.
 */
package obvatia.bl.invgen;

import java.util.ArrayList;

import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.pwb.ClientDeliveryNoteLine;

/**
 * The parameters of an invoice run for clients.
 */
public class InvoiceParametersForClientDTO {

    private ArrayList<ClientDeliveryNoteLine> cdnLines;
    /**
     * Raw list with no fixed element type, so callers must cast what they take out; the last three
     * fields below are raw in the same way.
     */
    private ArrayList clientDelNoteSpCharges;
    /**
     * Stays 0 until setClientCategoryID is called.
     */
    private long clientCategoryID;
    private ArrayList<ProductListPerCustomer> plpcLines;
    private ArrayList wDiscountLists;
    private ArrayList wPriceLists;
    private ArrayList spChargesPerInvCategory;

    public ArrayList<ClientDeliveryNoteLine> getCdnLines() {
        return cdnLines;
    }

    public ArrayList getClientDelNoteSpCharges() {
        return clientDelNoteSpCharges;
    }

    public long getClientCategoryID() {
        return clientCategoryID;
    }

    public ArrayList<ProductListPerCustomer> getPlpcLines() {
        return plpcLines;
    }

    public ArrayList getwDiscountLists() {
        return wDiscountLists;
    }

    public ArrayList getSpChargesPerInvCategory() {
        return spChargesPerInvCategory;
    }

    public ArrayList getwPriceLists() {
        return wPriceLists;
    }

    public void setCdnLines(ArrayList<ClientDeliveryNoteLine> cdnLines) {
        this.cdnLines = cdnLines;
    }

    public void setClientDelNoteSpCharges(ArrayList clientDelNoteSpCharges) {
        this.clientDelNoteSpCharges = clientDelNoteSpCharges;
    }

    public void setClientCategoryID(long clientCategoryID) {
        this.clientCategoryID = clientCategoryID;
    }

    public void setPlpcLines(ArrayList<ProductListPerCustomer> plpcLines) {
        this.plpcLines = plpcLines;
    }

    public void setwDiscountLists(ArrayList wDiscountLists) {
        this.wDiscountLists = wDiscountLists;
    }

    public void setSpChargesPerInvCategory(ArrayList spChargesPerInvCategory) {
        this.spChargesPerInvCategory = spChargesPerInvCategory;
    }

    public void setwPriceLists(ArrayList wPriceLists) {
        this.wPriceLists = wPriceLists;
    }
}

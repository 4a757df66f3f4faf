/*
 * Carries what the customer invoice run needs for one invoice: the invoice date and business unit,
 * the route, stop and delivery notes it draws on, and flags for the kind of invoice. The frame
 * generator keeps one instance for a whole run and calls setCustomer before each customer's
 * invoice, reading the invoice date from it for the customer check. A value set for an earlier
 * customer therefore stays until it is set again. No setter checks its value.
 */
package obvatia.bl.invgen;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.invgen.line.rent.InvoiceLineRentInvoiceEntities;
import obvatia.bl.plant.BusinessUnit;

/**
 * The parameters of an invoice run for customers.
 */
public class InvoiceParametersForCustomerDTO {

    private Customer customer;
    /**
     * A java.sql.Date, the date that is passed to the customer check before each invoice is made.
     */
    private Date invoiceDate;
    private BusinessUnit invoiceBU;
    private RouteControl routeControl;
    private Route route;
    private RouteStop routeStop;
    private Stop stop;
    /**
     * Typed as packing notes, while the list below is raw and must be cast by whoever reads it.
     */
    private ArrayList<PackingNote> deliveryNotes;
    private ArrayList deliveryNotesExcludingTrade;
    /**
     * Stays 0 until set; it is not derived from the size of either delivery note list.
     */
    private int noOfDeliveries;
    /**
     * These three flags stay false until their setters are called.
     */
    private boolean direct;
    private boolean forSalesOrder;
    private boolean sampleInvoice;
    private InvoiceLineRentInvoiceEntities iLR_InvoiceEntities;

    public Customer getCustomer() {
        return customer;
    }

    /**
     * Set by the generator once per customer during a run, so it is the only field sure to change
     * between invoices.
     */
    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Date getInvoiceDate() {
        return invoiceDate;
    }

    public BusinessUnit getInvoiceBU() {
        return invoiceBU;
    }

    public RouteControl getRouteControl() {
        return routeControl;
    }

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public RouteStop getRouteStop() {
        return routeStop;
    }

    public void setRouteStop(RouteStop routeStop) {
        this.routeStop = routeStop;
    }

    public Stop getStop() {
        return stop;
    }

    public void setStop(Stop stop) {
        this.stop = stop;
    }

    public ArrayList<PackingNote> getDeliveryNotes() {
        return deliveryNotes;
    }

    public void setDeliveryNotes(ArrayList<PackingNote> deliveryNotes) {
        this.deliveryNotes = deliveryNotes;
    }

    public ArrayList getDeliveryNotesExcludingTrade() {
        return deliveryNotesExcludingTrade;
    }

    public void setDeliveryNotesExcludingTrade(ArrayList deliveryNotesExcludingTrade) {
        this.deliveryNotesExcludingTrade = deliveryNotesExcludingTrade;
    }

    public int getNoOfDeliveries() {
        return noOfDeliveries;
    }

    public void setNoOfDeliveries(int noOfDeliveries) {
        this.noOfDeliveries = noOfDeliveries;
    }

    public boolean isDirect() {
        return direct;
    }

    public void setDirect(boolean direct) {
        this.direct = direct;
    }

    public boolean isForSalesOrder() {
        return forSalesOrder;
    }

    public void setForSalesOrder(boolean forSalesOrder) {
        this.forSalesOrder = forSalesOrder;
    }

    public boolean isSampleInvoice() {
        return sampleInvoice;
    }

    public void setSampleInvoice(boolean sampleInvoice) {
        this.sampleInvoice = sampleInvoice;
    }

    public void setiLR_InvoiceEntities(InvoiceLineRentInvoiceEntities iLR_InvoiceEntities) {
        this.iLR_InvoiceEntities = iLR_InvoiceEntities;
    }

    public void setInvoiceDate(Date invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public void setInvoiceBU(BusinessUnit invoiceBU) {
        this.invoiceBU = invoiceBU;
    }

    public void setRouteControl(RouteControl routeControl) {
        this.routeControl = routeControl;
    }
}

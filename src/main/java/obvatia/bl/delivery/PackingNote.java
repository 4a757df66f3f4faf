/*
 * Holds one packing note: the customer and distribution point it belongs to, its delivery day as a
 * day number, as a week with its year and as a delivery date, the note number, the invoicing and
 * processing business units, the route control and stop, a free-of-charge reason, a special charge
 * amount, a sales note and its lines. All fields are plain storage. No setter keeps the day
 * number, week, year and delivery date in step, so callers must set all of them for the same day.
 */
package obvatia.bl.delivery;

import java.sql.Date;
import java.util.ArrayList;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;

/**
 * A packing note: what went to one distribution point on one delivery day (ABS day number, ISO week and its year).
 */
public class PackingNote extends PersistentObject {

    private DistributionPoint distributionPoint;
    /**
     * Stored apart from week, year and deliveryDate; nothing here converts between them.
     */
    private int dayNumber;
    private int year;
    /**
     * A week number only means something together with year; both are ints that start at 0 and are
     * never checked against each other.
     */
    private int week;

    private Customer customer;

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }

    public int getDayNumber() {
        return dayNumber;
    }

    public void setDayNumber(int dayNumber) {
        this.dayNumber = dayNumber;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    /**
     * An untyped list, so each element comes back as Object and needs a cast; the getter returns
     * this same list, so edits made through it change the note.
     */
    private ArrayList allPackingNoteLines;
    private Date deliveryDate;
    private ReasonCode freeOfChargeReason;
    private BusinessUnit invoiceBU;
    private long noteNumber;
    private BusinessUnit processBU;
    private RouteControl routeControl;
    private WorkOrder salesNote;
    /**
     * A double that starts at 0.0; as binary floating point it may not hold decimal amounts such
     * as 0.10 exactly.
     */
    private double specialChargeAmount;
    private Stop stop;

    public ArrayList getAllPackingNoteLines() {
        return allPackingNoteLines;
    }

    public void setAllPackingNoteLines(ArrayList allPackingNoteLines) {
        this.allPackingNoteLines = allPackingNoteLines;
    }

    public Date getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(Date deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public ReasonCode getFreeOfChargeReason() {
        return freeOfChargeReason;
    }

    public void setFreeOfChargeReason(ReasonCode freeOfChargeReason) {
        this.freeOfChargeReason = freeOfChargeReason;
    }

    public BusinessUnit getInvoiceBU() {
        return invoiceBU;
    }

    public void setInvoiceBU(BusinessUnit invoiceBU) {
        this.invoiceBU = invoiceBU;
    }

    public long getNoteNumber() {
        return noteNumber;
    }

    public void setNoteNumber(long noteNumber) {
        this.noteNumber = noteNumber;
    }

    public BusinessUnit getProcessBU() {
        return processBU;
    }

    public void setProcessBU(BusinessUnit processBU) {
        this.processBU = processBU;
    }

    public RouteControl getRouteControl() {
        return routeControl;
    }

    public void setRouteControl(RouteControl routeControl) {
        this.routeControl = routeControl;
    }

    public WorkOrder getSalesNote() {
        return salesNote;
    }

    public double getSpecialChargeAmount() {
        return specialChargeAmount;
    }

    public void setSpecialChargeAmount(double specialChargeAmount) {
        this.specialChargeAmount = specialChargeAmount;
    }

    public Stop getStop() {
        return stop;
    }

    public void setStop(Stop stop) {
        this.stop = stop;
    }
}

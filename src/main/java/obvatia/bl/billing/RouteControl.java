/*
 * Records one run of a delivery route on a driving date, along with that run's money totals: one
 * set of COD totals and a matching set of charge totals. Each set is split into pre-billed,
 * pay-this amount, plus adjustments and minus adjustments. The class only stores these figures and
 * derives no total from the others, so whoever sets them must keep any relation between them. Each
 * total starts at 0, and the route and date start null.
 */
package obvatia.bl.billing;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Route;

/**
 * One run of a route on a driving date.
 */
public class RouteControl extends PersistentObject {

    private Route route;
    /**
     * A java.sql.Date, which holds a calendar day without time of day; it is null until set.
     */
    private Date drivingDate;

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public Date getDrivingDate() {
        return drivingDate;
    }

    public void setDrivingDate(Date drivingDate) {
        this.drivingDate = drivingDate;
    }

    /**
     * An int status code with no named constants here; this class lets callers set it but not read
     * it.
     */
    private int invoicesGenStatus;
    private double totalCodPreBilled;
    private double totalCodPayThisAmnt;
    /**
     * Plus and minus adjustments are kept apart rather than netted, so the caller decides the sign
     * convention of the minus value.
     */
    private double totalCodPlusAdj;
    private double totalCodMinusAdj;
    private double totalChargePreBilled;
    private double totalChargePayThisAmnt;
    private double totalChargePlusAdj;
    private double totalChargeMinusAdj;

    public void setInvoicesGenStatus(int invoicesGenStatus) {
        this.invoicesGenStatus = invoicesGenStatus;
    }

    public double getTotalCodPreBilled() {
        return totalCodPreBilled;
    }

    public void setTotalCodPreBilled(double totalCodPreBilled) {
        this.totalCodPreBilled = totalCodPreBilled;
    }

    public double getTotalCodPayThisAmnt() {
        return totalCodPayThisAmnt;
    }

    public void setTotalCodPayThisAmnt(double totalCodPayThisAmnt) {
        this.totalCodPayThisAmnt = totalCodPayThisAmnt;
    }

    public double getTotalCodPlusAdj() {
        return totalCodPlusAdj;
    }

    public void setTotalCodPlusAdj(double totalCodPlusAdj) {
        this.totalCodPlusAdj = totalCodPlusAdj;
    }

    public double getTotalCodMinusAdj() {
        return totalCodMinusAdj;
    }

    public void setTotalCodMinusAdj(double totalCodMinusAdj) {
        this.totalCodMinusAdj = totalCodMinusAdj;
    }

    public double getTotalChargePreBilled() {
        return totalChargePreBilled;
    }

    public void setTotalChargePreBilled(double totalChargePreBilled) {
        this.totalChargePreBilled = totalChargePreBilled;
    }

    public double getTotalChargePayThisAmnt() {
        return totalChargePayThisAmnt;
    }

    public void setTotalChargePayThisAmnt(double totalChargePayThisAmnt) {
        this.totalChargePayThisAmnt = totalChargePayThisAmnt;
    }

    public double getTotalChargePlusAdj() {
        return totalChargePlusAdj;
    }

    public void setTotalChargePlusAdj(double totalChargePlusAdj) {
        this.totalChargePlusAdj = totalChargePlusAdj;
    }

    public double getTotalChargeMinusAdj() {
        return totalChargeMinusAdj;
    }

    public void setTotalChargeMinusAdj(double totalChargeMinusAdj) {
        this.totalChargeMinusAdj = totalChargeMinusAdj;
    }
}

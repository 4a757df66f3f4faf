/*
 * Holds a work order's header data: its number, distribution point, delivery terms, discount
 * percentage, transport costs, request and completion dates, its business unit and invoicing
 * business unit, and an origin code. Number, distribution point, both business units, completion
 * date and origin can be set. Delivery terms, discount, request date and transport costs have
 * getters only.
 */
package obvatia.bl.garment;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.DeliveryTerm;
import obvatia.bl.plant.BusinessUnit;

/**
 * A work order (sales or credit note).
 */
public class WorkOrder extends PersistentObject {

    private DeliveryTerm deliveryTerms;
    /**
     * The discount percentage and transport costs are doubles held apart from the lines; nothing
     * in this class applies the discount or adds the costs to a total.
     */
    private double discountPercentage;
    private DistributionPoint distributionPoint;
    private Date requestDate;
    private double transportCosts;
    private long workOrderNumber;
    private BusinessUnit invoiceBusinessUnit;
    /**
     * Two separate business units are kept, so the one that invoices can differ from the work
     * order's own.
     */
    private BusinessUnit businessUnit;
    private Date completionDate;
    private int origin;

    public DeliveryTerm getDeliveryTerms() {
        return deliveryTerms;
    }

    public double getDiscountPercentage() {
        return discountPercentage;
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }

    public Date getRequestDate() {
        return requestDate;
    }

    public double getTransportCosts() {
        return transportCosts;
    }

    public long getWorkOrderNumber() {
        return workOrderNumber;
    }

    public void setWorkOrderNumber(long workOrderNumber) {
        this.workOrderNumber = workOrderNumber;
    }

    public BusinessUnit getInvoiceBusinessUnit() {
        return invoiceBusinessUnit;
    }

    public void setInvoiceBusinessUnit(BusinessUnit invoiceBusinessUnit) {
        this.invoiceBusinessUnit = invoiceBusinessUnit;
    }

    public BusinessUnit getBusinessUnit() {
        return businessUnit;
    }

    public void setBusinessUnit(BusinessUnit businessUnit) {
        this.businessUnit = businessUnit;
    }

    public Date getCompletionDate() {
        return completionDate;
    }

    public void setCompletionDate(Date completionDate) {
        this.completionDate = completionDate;
    }

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }
}

/*
 * Holds one issue record as plain state with no logic of its own: the amount, the assign date, the
 * distribution point and business unit it was issued for, the product and size, the quantity, the
 * reason code, the wearer employment, and the special size and prep charge figures. Every member
 * is a getter or a setter of one field, so values are kept exactly as set, and unset fields stay
 * null or zero.
 */
package obvatia.bl.scan;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * An issue of an item.
 */
public class IssueHistory extends PersistentObject {

    /**
     * Kept as a double like the two charge prices below, so sums of these amounts carry binary
     * floating-point rounding.
     */
    private double amount;
    /**
     * A java.sql.Date, which maps to an SQL DATE column.
     */
    private Date assignDate;
    private DistributionPoint distributionPoint;
    private BusinessUnit forBusinessUnit;
    private Product product;
    private SizeDefinition sizeDefinition;
    /**
     * A plain int with no range check, so a setter call can store zero or a negative count.
     */
    private int quantity;
    private ReasonCode reasonCode;
    /**
     * A byte, so it holds only values from -128 to 127; its codes are not interpreted here.
     */
    private byte specialSizeChargeStatus;
    private WearerEmployment wearerEmployment;
    /**
     * Set independently of specialSizeChargeStatus; the class does not tie the price to the
     * status.
     */
    private double specialSizeChargePrice;
    private double prepChargePrice;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public Date getAssignDate() {
        return assignDate;
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public BusinessUnit getForBusinessUnit() {
        return forBusinessUnit;
    }

    public Product getProduct() {
        return product;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public int getQuantity() {
        return quantity;
    }

    public ReasonCode getReasonCode() {
        return reasonCode;
    }

    public byte getSpecialSizeChargeStatus() {
        return specialSizeChargeStatus;
    }

    public void setSpecialSizeChargeStatus(byte specialSizeChargeStatus) {
        this.specialSizeChargeStatus = specialSizeChargeStatus;
    }

    public WearerEmployment getWearerEmployment() {
        return wearerEmployment;
    }

    public void setSpecialSizeChargePrice(double specialSizeChargePrice) {
        this.specialSizeChargePrice = specialSizeChargePrice;
    }

    public void setAssignDate(Date assignDate) {
        this.assignDate = assignDate;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }

    public void setForBusinessUnit(BusinessUnit forBusinessUnit) {
        this.forBusinessUnit = forBusinessUnit;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setSizeDefinition(SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setReasonCode(ReasonCode reasonCode) {
        this.reasonCode = reasonCode;
    }

    public void setWearerEmployment(WearerEmployment wearerEmployment) {
        this.wearerEmployment = wearerEmployment;
    }

    public double getSpecialSizeChargePrice() {
        return specialSizeChargePrice;
    }

    /** The prep charge of one piece issued; -999: none. */
    public double getPrepChargePrice() {
        return prepChargePrice;
    }

    public void setPrepChargePrice(double prepChargePrice) {
        this.prepChargePrice = prepChargePrice;
    }
}

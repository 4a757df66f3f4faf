/*
 * Describes one product, size and finishing method at a distribution point, and how it is counted
 * there: its place in the count order, the period in which it is counted, and codes for ordering
 * and for inventory adjustment. It also carries the lists of rental quantity adjustments and
 * on-site inventory adjustments made for it. isCounted combines the count start and end dates into
 * one inclusive check for a given day.
 */
package obvatia.bl.customer;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.OnSiteInventoryAdjustment;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.util.ABSUtil;

/**
 * A product, size and finishing method delivered at a distribution point, in the order it is counted there.
 */
public class ProductListPerDistributionPoint extends PersistentObject {

    private DistributionPoint distributionPoint;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    /**
     * The position of this item in the count order at the distribution point; the class does not
     * check that positions are unique.
     */
    private int countSequence;
    /**
     * Kept as an int code, as is orderingMethod below; this class gives neither one a meaning.
     */
    private int adjustCircInventory;
    private int orderingMethod;
    private Date countStartDate;
    private Date countEndDate;
    /**
     * Each adjustment in this list can point back to this record through its own
     * productListPerDistributionPoint field; the list and those back-links are set through
     * separate setters.
     */
    private ArrayList<RentalQuantityAdjustment> allRentalQuantitiesAdjustment;
    private ArrayList<OnSiteInventoryAdjustment> allOnSiteInventories;

    /**
     * The id goes to PersistentObject; both lists start null, so callers must set them before
     * iterating.
     */
    public ProductListPerDistributionPoint(long id) {
        super(id);
    }

    public DistributionPoint getDistributionPoint() {
        return distributionPoint;
    }

    public void setDistributionPoint(DistributionPoint distributionPoint) {
        this.distributionPoint = distributionPoint;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public SizeDefinition getSizeDefinition() {
        return sizeDefinition;
    }

    public void setSizeDefinition(SizeDefinition sizeDefinition) {
        this.sizeDefinition = sizeDefinition;
    }

    public FinishingMethod getFinishingMethod() {
        return finishingMethod;
    }

    public void setFinishingMethod(FinishingMethod finishingMethod) {
        this.finishingMethod = finishingMethod;
    }

    public int getCountSequence() {
        return countSequence;
    }

    public void setCountSequence(int countSequence) {
        this.countSequence = countSequence;
    }

    public int getAdjustCircInventory() {
        return adjustCircInventory;
    }

    public void setAdjustCircInventory(int adjustCircInventory) {
        this.adjustCircInventory = adjustCircInventory;
    }

    public int getOrderingMethod() {
        return orderingMethod;
    }

    public void setOrderingMethod(int orderingMethod) {
        this.orderingMethod = orderingMethod;
    }

    public Date getCountStartDate() {
        return countStartDate;
    }

    public void setCountStartDate(Date countStartDate) {
        this.countStartDate = countStartDate;
    }

    public Date getCountEndDate() {
        return countEndDate;
    }

    public void setCountEndDate(Date countEndDate) {
        this.countEndDate = countEndDate;
    }

    public ArrayList<RentalQuantityAdjustment> getAllRentalQuantitiesAdjustment() {
        return allRentalQuantitiesAdjustment;
    }

    public void setAllRentalQuantitiesAdjustment(ArrayList<RentalQuantityAdjustment> allRentalQuantitiesAdjustment) {
        this.allRentalQuantitiesAdjustment = allRentalQuantitiesAdjustment;
    }

    public ArrayList<OnSiteInventoryAdjustment> getAllOnSiteInventories() {
        return allOnSiteInventories;
    }

    public void setAllOnSiteInventories(ArrayList<OnSiteInventoryAdjustment> allOnSiteInventories) {
        this.allOnSiteInventories = allOnSiteInventories;
    }

    /** Whether the product is counted at the distribution point on the date. */
    public boolean isCounted(Date date) {
        // Both ends are inclusive: a product counted from day 1 to day 10 is counted on day 1 and
        // on day 10, and not on day 11. The result rests on how compareSQLDates orders the dates,
        // so a null start or end date behaves however that method treats it.
        return ABSUtil.compareSQLDates(countStartDate, date) <= 0 && ABSUtil.compareSQLDates(date, countEndDate) <= 0;
    }
}

/*
 * Describes a standing delivery of one product at a distribution point: the amounts per weekday,
 * the period in which the line applies, a location and season, a delivery scheme, and related
 * lines. isActive tests a date against that period. equalsOnUniqueIndex tells whether two lines
 * clash on the key of point, product, size, finishing method and start date. The line refers to
 * its customer product list line both by a settable id and by a read-only object.
 */
package obvatia.bl.customer;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.AmountPerDay;
import obvatia.bl.PersistentObject;
import obvatia.util.ABSUtil;

/**
 * The quantities of a product delivered as standard at a distribution point, per day of the week.
 */
public class StandardDeliveryLine extends PersistentObject {

    private ProductListPerDistributionPoint productListPerDistrPoint;
    /**
     * An id of the customer product list line, stored apart from the productListPerCustomer object
     * below; its setter does not change that object.
     */
    private long productListPerCustomerID;
    private int standardDelivery;
    private Date dateActive;
    private Date dateInactive;
    private String location;
    private String season;
    /**
     * One amount per day of the week on which the line delivers; the list is null until set.
     */
    private ArrayList<AmountPerDay> allAmounts;
    private ArrayList<StandardDeliveryLine> allRelatedLines;

    public ProductListPerDistributionPoint getProductListPerDistrPoint() {
        return productListPerDistrPoint;
    }

    public void setProductListPerDistrPoint(ProductListPerDistributionPoint productListPerDistrPoint) {
        this.productListPerDistrPoint = productListPerDistrPoint;
    }

    public long getProductListPerCustomerID() {
        return productListPerCustomerID;
    }

    public void setProductListPerCustomerID(long productListPerCustomerID) {
        this.productListPerCustomerID = productListPerCustomerID;
    }

    public int getStandardDelivery() {
        return standardDelivery;
    }

    public void setStandardDelivery(int standardDelivery) {
        this.standardDelivery = standardDelivery;
    }

    public Date getDateActive() {
        return dateActive;
    }

    public void setDateActive(Date dateActive) {
        this.dateActive = dateActive;
    }

    public Date getDateInactive() {
        return dateInactive;
    }

    public void setDateInactive(Date dateInactive) {
        this.dateInactive = dateInactive;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public ArrayList<AmountPerDay> getAllAmounts() {
        return allAmounts;
    }

    public void setAllAmounts(ArrayList<AmountPerDay> allAmounts) {
        this.allAmounts = allAmounts;
    }

    public ArrayList<StandardDeliveryLine> getAllRelatedLines() {
        return allRelatedLines;
    }

    public void setAllRelatedLines(ArrayList<StandardDeliveryLine> allRelatedLines) {
        this.allRelatedLines = allRelatedLines;
    }

    /** Whether the line is valid on the date. */
    public boolean isActive(Date date) {
        // Both ends are inclusive, as in isCounted of the distribution point's product list: a
        // line active from day 1 to day 31 is active on day 1 and on day 31. How a missing end
        // date counts depends on compareSQLDates.
        return ABSUtil.compareSQLDates(dateActive, date) <= 0 && ABSUtil.compareSQLDates(date, dateInactive) <= 0;
    }

    /** Whether both lines have the same distribution point, product, size, finishing method and start date. */
    public boolean equalsOnUniqueIndex(StandardDeliveryLine other) {
        // Both lines need a ProductListPerDistributionPoint with its distribution point, product,
        // size and finishing method set, or the calls below throw NullPointerException.
        ProductListPerDistributionPoint plpd = other.getProductListPerDistrPoint();
        // Parts are compared by id, not by reference, and amounts, location, season and end date
        // are ignored. Two lines for the same item and start date match even with different
        // amounts, while moving one start date by a day makes them differ.
        return productListPerDistrPoint.getDistributionPoint().getID() == plpd.getDistributionPoint().getID()
                && productListPerDistrPoint.getProduct().getID() == plpd.getProduct().getID()
                && productListPerDistrPoint.getSizeDefinition().getID() == plpd.getSizeDefinition().getID()
                && productListPerDistrPoint.getFinishingMethod().getID() == plpd.getFinishingMethod().getID()
                && ABSUtil.compareSQLDates(dateActive, other.getDateActive()) == 0;
    }

    /**
     * A raw list; this class does not fix its element type.
     */
    private ArrayList allDeliveryWeeksPerYear;
    private DeliveryScheme deliveryScheme;
    private int fixedRentQuantity;
    private ProductListPerCustomer productListPerCustomer;

    public ArrayList getAllDeliveryWeeksPerYear() {
        return allDeliveryWeeksPerYear;
    }

    public void setAllDeliveryWeeksPerYear(ArrayList allDeliveryWeeksPerYear) {
        this.allDeliveryWeeksPerYear = allDeliveryWeeksPerYear;
    }

    public DeliveryScheme getDeliveryScheme() {
        return deliveryScheme;
    }

    public int getFixedRentQuantity() {
        return fixedRentQuantity;
    }

    public ProductListPerCustomer getProductListPerCustomer() {
        return productListPerCustomer;
    }

    /** The years and weeks (year * 100 + week) from the start week to the end week of the start year in which the line delivers rent. */
    public ArrayList<Integer> getDeliveryRentWeeksInRange(int year, int startWeek, int endWeek) {
        throw new UnsupportedOperationException("getDeliveryRentWeeksInRange");
    }
}

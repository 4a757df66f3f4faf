/*
 * Holds what one wearer employment has of one product, size and finishing method. This covers its
 * inactive date, an optional temporary rent stop given by start and end dates, the item id that
 * deactivated the rent stop, the circulating inventory count and a value for replacements still to
 * be charged. Each field has a getter and setter that store and return the value unchanged, with
 * no validation.
 */
package obvatia.bl.garment;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * The garments of one product, size and finishing method a wearer has in an employment, with its rent stop.
 */
public class WearerInventory extends PersistentObject {

    private WearerEmployment wearerEmployment;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    private Date dateInActive;
    /**
     * The start and end dates of the temporary rent stop are separate fields, so either can be
     * null without the other, and nothing here checks that the start falls before the end.
     */
    private Date temporaryRentStopStartDate;
    private Date temporaryRentStopEndDate;
    /**
     * This id is a primitive long, so it reads 0 rather than null when no item has been recorded.
     */
    private long rentStopDeactivatedByItem_ID;

    public WearerEmployment getWearerEmployment() {
        return wearerEmployment;
    }

    public void setWearerEmployment(WearerEmployment wearerEmployment) {
        this.wearerEmployment = wearerEmployment;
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

    public Date getDateInActive() {
        return dateInActive;
    }

    public void setDateInActive(Date dateInActive) {
        this.dateInActive = dateInActive;
    }

    public Date getTemporaryRentStopStartDate() {
        return temporaryRentStopStartDate;
    }

    public void setTemporaryRentStopStartDate(Date temporaryRentStopStartDate) {
        this.temporaryRentStopStartDate = temporaryRentStopStartDate;
    }

    public Date getTemporaryRentStopEndDate() {
        return temporaryRentStopEndDate;
    }

    public void setTemporaryRentStopEndDate(Date temporaryRentStopEndDate) {
        this.temporaryRentStopEndDate = temporaryRentStopEndDate;
    }

    public long getRentStopDeactivatedByItem_ID() {
        return rentStopDeactivatedByItem_ID;
    }

    public void setRentStopDeactivatedByItem_ID(long rentStopDeactivatedByItem_ID) {
        this.rentStopDeactivatedByItem_ID = rentStopDeactivatedByItem_ID;
    }

    private int circInventory;
    /**
     * Kept as a String exactly as given; this class neither parses it nor relates it to
     * circInventory.
     */
    private String replStillToBeCharged;

    public int getCircInventory() {
        return circInventory;
    }

    public void setCircInventory(int circInventory) {
        this.circInventory = circInventory;
    }

    public String getReplStillToBeCharged() {
        return replStillToBeCharged;
    }

    public void setReplStillToBeCharged(String replStillToBeCharged) {
        this.replStillToBeCharged = replStillToBeCharged;
    }
}

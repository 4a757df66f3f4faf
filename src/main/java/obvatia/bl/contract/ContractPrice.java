/*
 * Stores one amount for a contract by id, tagged with an int price type, an int price category and
 * a start date. It exposes the amount through IPOPrice, so it can serve wherever an IPOPrice is
 * expected, as ContractEmbTemp's prep-charge price does.
 */
package obvatia.bl.contract;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.IPOPrice;

/**
 * A price of a contract, of a price type and a category, valid from its start date.
 */
public class ContractPrice extends PersistentObject implements IPOPrice {

    /**
     * Value for priceType. The next constant is a priceCategory value; both are plain ints that
     * the setters do not check.
     */
    public static final int CONTRACT_PRICE_TYPE_NOT_APPLICABLE = 0;
    public static final int CONTRACT_PRICE_CATEG_GENERALPREPCHARGE = 1;

    private long contractID;
    private int priceType;
    private int priceCategory;
    private Date startDate;
    private double price;

    public ContractPrice() {
    }

    public ContractPrice(long id) {
        super(id);
    }

    public long getContractID() {
        return contractID;
    }

    public void setContractID(long contractID) {
        this.contractID = contractID;
    }

    /**
     * Copies only the contract's id and keeps no reference. A null contract throws
     * NullPointerException here.
     */
    public void setContract(Contract contract) {
        this.contractID = contract.getID();
    }

    public int getPriceType() {
        return priceType;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public int getPriceCategory() {
        return priceCategory;
    }

    public void setPriceCategory(int priceCategory) {
        this.priceCategory = priceCategory;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * Satisfies IPOPrice by returning the stored amount unchanged; it is 0.0 until setPrice is
     * called.
     */
    @Override
    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}

/*
 * Holds a contract's header data and the lists that hang from it. The header covers code,
 * description, an int category, the id of a primary contract, sign, start, end and termination
 * dates, a product size surcharge pricing flag, address, status and currency. The lists are
 * general price lists, amendments, purchase orders and PlantsPerRSContract entries. Each member
 * only stores or returns a value, and nothing checks that the dates are in order or that the lists
 * agree. Three lists start empty so callers can add to them at once, while the PlantsPerRSContract
 * list starts null.
 */
package obvatia.bl.contract;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.Currency;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.PlantsPerRSContract;
import obvatia.bl.delivery.Status;

/**
 * A contract: its terms, dates, price lists, amendments and purchase orders for the customers on it.
 */
public class Contract extends PersistentObject {

    /**
     * An int code whose meaning callers fix; it starts at 0.
     */
    private int purchaseOrderType;

    public int getPurchaseOrderType() {
        return purchaseOrderType;
    }

    public void setPurchaseOrderType(int purchaseOrderType) {
        this.purchaseOrderType = purchaseOrderType;
    }

    private String code;
    private String description;
    private int category;
    /**
     * An id rather than a reference, so nothing here resolves it to a Contract; it is 0 when never
     * set.
     */
    private long primaryContractID;
    /**
     * All four dates are null until set, and no order between them is checked, so an end date
     * before a start date is kept as given.
     */
    private Date signDate;
    private Date startDate;
    private Date endDate;
    private Date terminationDate;
    private boolean useProdSizeSurchargePricing;
    private Address address;
    private Status status;
    private Currency currency;
    /**
     * Created empty so the getters do not return null unless a setter replaces a list with null.
     */
    private ArrayList<GeneralPriceList> contractGeneralPricelist = new ArrayList<>();
    private ArrayList<ContractAmendment> contractAmendments = new ArrayList<>();
    private ArrayList<ContractPurchaseOrder> contractPurchaseOrderList = new ArrayList<>();
    /**
     * Unlike the three lists above, this one starts null, so callers must check it before use.
     */
    private ArrayList<PlantsPerRSContract> plantsPerRSContractList;

    /**
     * Leaves the id at PersistentObject's default, while Contract(long) passes a known id instead.
     */
    public Contract() {
    }

    public Contract(long id) {
        super(id);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public long getPrimaryContractID() {
        return primaryContractID;
    }

    public void setPrimaryContractID(long primaryContractID) {
        this.primaryContractID = primaryContractID;
    }

    public Date getSignDate() {
        return signDate;
    }

    public void setSignDate(Date signDate) {
        this.signDate = signDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getTerminationDate() {
        return terminationDate;
    }

    public void setTerminationDate(Date terminationDate) {
        this.terminationDate = terminationDate;
    }

    public boolean isUseProdSizeSurchargePricing() {
        return useProdSizeSurchargePricing;
    }

    public void setUseProdSizeSurchargePricing(boolean useProdSizeSurchargePricing) {
        this.useProdSizeSurchargePricing = useProdSizeSurchargePricing;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public ArrayList<GeneralPriceList> getContractGeneralPricelist() {
        return contractGeneralPricelist;
    }

    public void setContractGeneralPricelist(ArrayList<GeneralPriceList> contractGeneralPricelist) {
        this.contractGeneralPricelist = contractGeneralPricelist;
    }

    /**
     * Returns the live list. Adding an amendment here does not set that amendment's contract
     * field, so ContractAmendment.setContract must be called separately.
     */
    public ArrayList<ContractAmendment> getContractAmendments() {
        return contractAmendments;
    }

    public void setContractAmendments(ArrayList<ContractAmendment> contractAmendments) {
        this.contractAmendments = contractAmendments;
    }

    public ArrayList<ContractPurchaseOrder> getContractPurchaseOrderList() {
        return contractPurchaseOrderList;
    }

    public void setContractPurchaseOrderList(ArrayList<ContractPurchaseOrder> contractPurchaseOrderList) {
        this.contractPurchaseOrderList = contractPurchaseOrderList;
    }

    public ArrayList<PlantsPerRSContract> getPlantsPerRSContractList() {
        return plantsPerRSContractList;
    }

    public void setPlantsPerRSContractList(ArrayList<PlantsPerRSContract> plantsPerRSContractList) {
        this.plantsPerRSContractList = plantsPerRSContractList;
    }
}

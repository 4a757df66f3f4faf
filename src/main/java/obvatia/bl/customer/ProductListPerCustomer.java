package obvatia.bl.customer;

import obvatia.bl.plant.BusinessUnit;
import obvatia.util.ABSUtil;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A line of a customer's product list: a product, size and finishing method with how it is billed and delivered.
 */
public class ProductListPerCustomer extends PersistentObject {

    private Customer customer;
    private Product product;
    private SizeDefinition sizeDefinition;
    private FinishingMethod finishingMethod;
    private Date dateActive;
    private Date dateInactive;
    private String contractCode;
    private String customCode;
    private String customDescription;
    private String location;
    private boolean uniqueLocation;
    private boolean reactivate;
    private int billingMethod;
    private int priceUsage;
    private int chargeWashesOnlyForCOG;
    private int inventoryBillingType;
    private boolean changesPerWeek;
    private boolean rentPriceFrequency;
    private boolean invoiceFreqRelatedRentPrice;
    private int clientFilterStandardProductFm;
    private int useChippingRateDEE;
    private int useChippingRateExchangeCart;
    private int budgetUsage;
    private int allowReturnToStock;
    private ResidualValueScheme residualValueScheme;
    private CustomerCostReportPrice actualCostReportPrice;
    private PLPCBudgetProtection plpcBudgetProtection;
    private ArrayList<PLPCDistribPointNoBudget> allPLPCDistribPointNoBudget;
    private HashMap<Integer, GenericPrice> currentPrices = new HashMap<>();
    private HashMap<Integer, GenericPrice> currentDiscounts = new HashMap<>();

    public ProductListPerCustomer() {
    }

    public ProductListPerCustomer(long id) {
        super(id);
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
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

    public String getContractCode() {
        return contractCode;
    }

    public void setContractCode(String contractCode) {
        this.contractCode = contractCode;
    }

    public String getCustomCode() {
        return customCode;
    }

    public void setCustomCode(String customCode) {
        this.customCode = customCode;
    }

    public String getCustomDescription() {
        return customDescription;
    }

    public void setCustomDescription(String customDescription) {
        this.customDescription = customDescription;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean isUniqueLocation() {
        return uniqueLocation;
    }

    public void setUniqueLocation(boolean uniqueLocation) {
        this.uniqueLocation = uniqueLocation;
    }

    public boolean isReactivate() {
        return reactivate;
    }

    public void setReactivate(boolean reactivate) {
        this.reactivate = reactivate;
    }

    public int getBillingMethod() {
        return billingMethod;
    }

    public void setBillingMethod(int billingMethod) {
        this.billingMethod = billingMethod;
    }

    public int getPriceUsage() {
        return priceUsage;
    }

    public void setPriceUsage(int priceUsage) {
        this.priceUsage = priceUsage;
    }

    public int getChargeWashesOnlyForCOG() {
        return chargeWashesOnlyForCOG;
    }

    public void setChargeWashesOnlyForCOG(int chargeWashesOnlyForCOG) {
        this.chargeWashesOnlyForCOG = chargeWashesOnlyForCOG;
    }

    public int getInventoryBillingType() {
        return inventoryBillingType;
    }

    public void setInventoryBillingType(int inventoryBillingType) {
        this.inventoryBillingType = inventoryBillingType;
    }

    public boolean isChangesPerWeek() {
        return changesPerWeek;
    }

    public void setChangesPerWeek(boolean changesPerWeek) {
        this.changesPerWeek = changesPerWeek;
    }

    public boolean isRentPriceFrequency() {
        return rentPriceFrequency;
    }

    public void setRentPriceFrequency(boolean rentPriceFrequency) {
        this.rentPriceFrequency = rentPriceFrequency;
    }

    public boolean isInvoiceFreqRelatedRentPrice() {
        return invoiceFreqRelatedRentPrice;
    }

    public void setInvoiceFreqRelatedRentPrice(boolean invoiceFreqRelatedRentPrice) {
        this.invoiceFreqRelatedRentPrice = invoiceFreqRelatedRentPrice;
    }

    public int getClientFilterStandardProductFm() {
        return clientFilterStandardProductFm;
    }

    public void setClientFilterStandardProductFm(int clientFilterStandardProductFm) {
        this.clientFilterStandardProductFm = clientFilterStandardProductFm;
    }

    public int getUseChippingRateDEE() {
        return useChippingRateDEE;
    }

    public void setUseChippingRateDEE(int useChippingRateDEE) {
        this.useChippingRateDEE = useChippingRateDEE;
    }

    public int getUseChippingRateExchangeCart() {
        return useChippingRateExchangeCart;
    }

    public void setUseChippingRateExchangeCart(int useChippingRateExchangeCart) {
        this.useChippingRateExchangeCart = useChippingRateExchangeCart;
    }

    public int getBudgetUsage() {
        return budgetUsage;
    }

    public void setBudgetUsage(int budgetUsage) {
        this.budgetUsage = budgetUsage;
    }

    public int getAllowReturnToStock() {
        return allowReturnToStock;
    }

    public void setAllowReturnToStock(int allowReturnToStock) {
        this.allowReturnToStock = allowReturnToStock;
    }

    public ResidualValueScheme getResidualValueScheme() {
        return residualValueScheme;
    }

    public void setResidualValueScheme(ResidualValueScheme residualValueScheme) {
        this.residualValueScheme = residualValueScheme;
    }

    public CustomerCostReportPrice getActualCostReportPrice() {
        return actualCostReportPrice;
    }

    public void setActualCostReportPrice(CustomerCostReportPrice actualCostReportPrice) {
        this.actualCostReportPrice = actualCostReportPrice;
    }

    public PLPCBudgetProtection getPlpcBudgetProtection() {
        return plpcBudgetProtection;
    }

    public void setPlpcBudgetProtection(PLPCBudgetProtection plpcBudgetProtection) {
        this.plpcBudgetProtection = plpcBudgetProtection;
    }

    public ArrayList<PLPCDistribPointNoBudget> getAllPLPCDistribPointNoBudget() {
        return allPLPCDistribPointNoBudget;
    }

    public void setAllPLPCDistribPointNoBudget(ArrayList<PLPCDistribPointNoBudget> allPLPCDistribPointNoBudget) {
        this.allPLPCDistribPointNoBudget = allPLPCDistribPointNoBudget;
    }

    public long getCustomerID() {
        return customer == null ? -1 : customer.getID();
    }

    public void setCustomerID(long customerID) {
        this.customer = new Customer(customerID);
    }

    /** The price of the price type found for the line, null when none was looked up yet. */
    public GenericPrice getCurrentPrice(int priceType) {
        return currentPrices.get(priceType);
    }

    public void setCurrentPrice(int priceType, GenericPrice price) {
        currentPrices.put(priceType, price);
    }

    public void setCurrentDiscount(int priceType, GenericPrice discount) {
        currentDiscounts.put(priceType, discount);
    }

    private CustomerBudgetDefinition customerBudegetDef;
    private Date dateUtilCorrection;
    private int delayedEvenExchange;
    private long processBU_ID;
    private BusinessUnit processingBU;
    private BusinessUnit rentBusinessUnit;
    private int soilCountMethod;
    private boolean straightEvenExchange;
    private ArrayList<Integer> billingDays;
    private ArrayList<Integer> deliveryDays;

    public CustomerBudgetDefinition getCustomerBudegetDef() {
        return customerBudegetDef;
    }

    public Date getDateUtilCorrection() {
        return dateUtilCorrection;
    }

    public int getDelayedEvenExchange() {
        return delayedEvenExchange;
    }

    public long getProcessBU_ID() {
        return processBU_ID;
    }

    public void setProcessBU_ID(long processBU_ID) {
        this.processBU_ID = processBU_ID;
    }

    public BusinessUnit getProcessingBU() {
        return processingBU;
    }

    public void setProcessingBU(BusinessUnit processingBU) {
        this.processingBU = processingBU;
    }

    public BusinessUnit getRentBusinessUnit() {
        return rentBusinessUnit;
    }

    public int getSoilCountMethod() {
        return soilCountMethod;
    }

    public boolean isStraightEvenExchange() {
        return straightEvenExchange;
    }

    /** The price of the price type found for the line; -999 when there is none. */
    public double getCurrentPriceValue(int priceType) {
        GenericPrice price = currentPrices.get(priceType);
        return price == null ? -999 : price.getPrice();
    }

    /** The discount percentage of the price type found for the line; 0 when there is none. */
    public double getCurrentDiscountValue(int priceType) {
        GenericPrice discount = currentDiscounts.get(priceType);
        return discount == null ? 0 : discount.getPrice();
    }

    public void setBillingDays(ArrayList<Integer> billingDays) {
        this.billingDays = billingDays;
    }

    public boolean isBilledOnDate(Date date) {
        return billingDays != null && billingDays.contains(ABSUtil.getABSDayOfWeek(date));
    }

    public boolean isDeliveredOnDate(Date date) {
        return deliveryDays != null && deliveryDays.contains(ABSUtil.getABSDayOfWeek(date));
    }

    /** Whether lines of the invoice line type (1 rent, 2 wash, 5 sales) are made for the line: it has a price of the type's price type. */
    public boolean shouldInvoice(int invoiceLineType, int garmentRentSpecification) {
        return getCurrentPrice(invoiceLineType == 1 ? 2 : invoiceLineType == 2 ? 1 : invoiceLineType == 5 ? 4 : 3) != null;
    }

    /** The price type of the rent of the line (with the under use module or without). */
    public int getRentType(boolean hasUnderUse) {
        throw new UnsupportedOperationException("getRentType");
    }

    /** Whether the line is active on the date: activated on or before it and not inactive yet. */
    public boolean isActive(Date date) {
        return ABSUtil.compareSQLDates(dateActive, date) <= 0 && ABSUtil.compareSQLDates(date, dateInactive) < 0;
    }
}

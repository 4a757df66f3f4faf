/*
 * Gathers a customer's identity, linked customers, and billing and delivery settings. Most fields
 * sit behind plain accessors. Several, including the country, the tax authorities, invoice
 * frequency and rent period, have a getter but no setter, so this class offers no way to change
 * them. The only methods that compute anything are isBilledGarmOnDate and isBilledLinenOnDate.
 * Each maps a date to a weekday through ABSUtil.getABSDayOfWeek and looks it up in the garment or
 * linen delivery-day list.
 */
package obvatia.bl.customer;

import java.sql.Date;
import java.util.ArrayList;
import obvatia.bl.billing.Currency;
import obvatia.bl.billing.InvoiceFrequency;
import obvatia.util.ABSUtil;
import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Language;

/**
 * A customer of the laundry.
 */
public class Customer extends PersistentObject {

    /**
     * Customer number, held separately from the persistent id passed to the constructor.
     */
    private long number;
    private String name;
    private Language language;
    private boolean usesGarmentDispenser;
    /**
     * These three int codes are stored without checks and start at 0.
     */
    private int contractUsage;
    private int standardsBasedOn;
    private int customerRelated;
    /**
     * Links to other Customer objects; any may be null. Nothing stops one from pointing back to
     * this customer or to another in the chain, so code that follows them repeatedly can loop.
     */
    private Customer debtor;
    private Customer masterAccount;
    private Customer commonCustomer;
    private Customer otherCustomer;

    /**
     * The only constructor. The id goes to PersistentObject, and every other field starts at its
     * default of null, 0 or false.
     */
    public Customer(long id) {
        super(id);
    }

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public boolean isUsesGarmentDispenser() {
        return usesGarmentDispenser;
    }

    public void setUsesGarmentDispenser(boolean usesGarmentDispenser) {
        this.usesGarmentDispenser = usesGarmentDispenser;
    }

    public int getContractUsage() {
        return contractUsage;
    }

    public void setContractUsage(int contractUsage) {
        this.contractUsage = contractUsage;
    }

    public int getStandardsBasedOn() {
        return standardsBasedOn;
    }

    public void setStandardsBasedOn(int standardsBasedOn) {
        this.standardsBasedOn = standardsBasedOn;
    }

    public int getCustomerRelated() {
        return customerRelated;
    }

    public void setCustomerRelated(int customerRelated) {
        this.customerRelated = customerRelated;
    }

    public Customer getDebtor() {
        return debtor;
    }

    public void setDebtor(Customer debtor) {
        this.debtor = debtor;
    }

    public Customer getMasterAccount() {
        return masterAccount;
    }

    public void setMasterAccount(Customer masterAccount) {
        this.masterAccount = masterAccount;
    }

    public Customer getCommonCustomer() {
        return commonCustomer;
    }

    public void setCommonCustomer(Customer commonCustomer) {
        this.commonCustomer = commonCustomer;
    }

    public Customer getOtherCustomer() {
        return otherCustomer;
    }

    public void setOtherCustomer(Customer otherCustomer) {
        this.otherCustomer = otherCustomer;
    }

    /**
     * A raw ArrayList with no element type, so callers cast what they take out.
     */
    private ArrayList allSpecialCharges;
    /**
     * Typed as plain PersistentObject, so only superclass behaviour is available without a cast.
     * These three fields have getters only.
     */
    private PersistentObject cityTaxAuthority;
    private PersistentObject countyTaxAuthority;
    private PersistentObject states;
    /**
     * A double stored as given; no range is enforced.
     */
    private double contractCoefficient;
    private Country country;
    private Currency currency;
    /**
     * Of these four sub-objects, only the billing info and the extra info have setters here.
     */
    private CustomerBillingInfo customerBillingInfo;
    private CustomerBudgetProtection customerBudgetProtection;
    private CustomerExtraInfo customerExtraInfo;
    private CustomerLockerManagement customerLockerManagement;
    /**
     * dateActive has only a getter; dateInactive has both a getter and a setter.
     */
    private Date dateActive;
    private Date dateInactive;
    private int emblemSpecification;
    private String extraname1;
    private String extraname2;
    /**
     * Lists of weekday values in the numbering ABSUtil.getABSDayOfWeek uses. The isBilled...OnDate
     * methods look up a date's weekday in them.
     */
    private ArrayList<Integer> garmentDeliveryDays;
    private ArrayList<Integer> linenDeliveryDays;
    private int garmentInsurance;
    private int garmentRentSpecification;
    private int insurancePriceType;
    private String invoiceAddress;
    private InvoiceFrequency invoiceFrequency;
    /**
     * Stored as given, with no check that it is non-negative.
     */
    private double minimumInvoiceAmount;
    private int paymentMethod;
    private int rentPeriod;
    private int splitInvoices;
    private boolean directInvDeliveries;
    private boolean directInvSalesNotes;
    private boolean splitInvoicesPerActivity;
    private boolean taxable;
    private boolean weeklyMinInvAmount;

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList getAllSpecialCharges() {
        return allSpecialCharges;
    }

    public void setAllSpecialCharges(ArrayList allSpecialCharges) {
        this.allSpecialCharges = allSpecialCharges;
    }

    public PersistentObject getCityTaxAuthority() {
        return cityTaxAuthority;
    }

    public PersistentObject getCountyTaxAuthority() {
        return countyTaxAuthority;
    }

    public PersistentObject getStates() {
        return states;
    }

    public double getContractCoefficient() {
        return contractCoefficient;
    }

    public void setContractCoefficient(double contractCoefficient) {
        this.contractCoefficient = contractCoefficient;
    }

    public Country getCountry() {
        return country;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public CustomerBillingInfo getCustomerBillingInfo() {
        return customerBillingInfo;
    }

    public void setCustomerBillingInfo(CustomerBillingInfo customerBillingInfo) {
        this.customerBillingInfo = customerBillingInfo;
    }

    public CustomerBudgetProtection getCustomerBudgetProtection() {
        return customerBudgetProtection;
    }

    public CustomerExtraInfo getCustomerExtraInfo() {
        return customerExtraInfo;
    }

    public void setCustomerExtraInfo(CustomerExtraInfo customerExtraInfo) {
        this.customerExtraInfo = customerExtraInfo;
    }

    public CustomerLockerManagement getCustomerLockerManagement() {
        return customerLockerManagement;
    }

    public Date getDateActive() {
        return dateActive;
    }

    /**
     * No check that the inactive date falls after dateActive, and null is accepted.
     */
    public void setDateInactive(Date dateInactive) {
        this.dateInactive = dateInactive;
    }

    public Date getDateInactive() {
        return dateInactive;
    }

    public int getEmblemSpecification() {
        return emblemSpecification;
    }

    public String getExtraname1() {
        return extraname1;
    }

    public String getExtraname2() {
        return extraname2;
    }

    /**
     * Returns the list itself, so adding a day to it changes which dates isBilledGarmOnDate
     * accepts.
     */
    public ArrayList<Integer> getGarmentDeliveryDays() {
        return garmentDeliveryDays;
    }

    /**
     * Stores the caller's list without copying, so the caller's later edits show through. Null
     * makes isBilledGarmOnDate return false for every date.
     */
    public void setGarmentDeliveryDays(ArrayList<Integer> garmentDeliveryDays) {
        this.garmentDeliveryDays = garmentDeliveryDays;
    }

    public ArrayList<Integer> getLinenDeliveryDays() {
        return linenDeliveryDays;
    }

    public void setLinenDeliveryDays(ArrayList<Integer> linenDeliveryDays) {
        this.linenDeliveryDays = linenDeliveryDays;
    }

    public int getGarmentInsurance() {
        return garmentInsurance;
    }

    public void setGarmentInsurance(int garmentInsurance) {
        this.garmentInsurance = garmentInsurance;
    }

    public void setInsurancePriceType(int insurancePriceType) {
        this.insurancePriceType = insurancePriceType;
    }

    public int getGarmentRentSpecification() {
        return garmentRentSpecification;
    }

    public void setGarmentRentSpecification(int garmentRentSpecification) {
        this.garmentRentSpecification = garmentRentSpecification;
    }

    public int getInsurancePriceType() {
        return insurancePriceType;
    }

    public String getInvoiceAddress() {
        return invoiceAddress;
    }

    public InvoiceFrequency getInvoiceFrequency() {
        return invoiceFrequency;
    }

    public double getMinimumInvoiceAmount() {
        return minimumInvoiceAmount;
    }

    public void setMinimumInvoiceAmount(double minimumInvoiceAmount) {
        this.minimumInvoiceAmount = minimumInvoiceAmount;
    }

    public int getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(int paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public int getRentPeriod() {
        return rentPeriod;
    }

    public int getSplitInvoices() {
        return splitInvoices;
    }

    public void setSplitInvoices(int splitInvoices) {
        this.splitInvoices = splitInvoices;
    }

    public boolean isDirectInvDeliveries() {
        return directInvDeliveries;
    }

    public void setDirectInvDeliveries(boolean directInvDeliveries) {
        this.directInvDeliveries = directInvDeliveries;
    }

    public boolean isDirectInvSalesNotes() {
        return directInvSalesNotes;
    }

    public boolean isSplitInvoicesPerActivity() {
        return splitInvoicesPerActivity;
    }

    public boolean isTaxable() {
        return taxable;
    }

    public boolean isWeeklyMinInvAmount() {
        return weeklyMinInvAmount;
    }

    /**
     * True when the date's weekday, as ABSUtil.getABSDayOfWeek numbers it, is in
     * garmentDeliveryDays. A null list short-circuits to false before the date is converted. For
     * example, a weekday value of 3 against a list of 1, 3 and 5 gives true, and against 2 and 4
     * gives false.
     */
    public boolean isBilledGarmOnDate(Date date) {
        return garmentDeliveryDays != null && garmentDeliveryDays.contains(ABSUtil.getABSDayOfWeek(date));
    }

    /**
     * The same test run against linenDeliveryDays, so garments and linen can fall on different
     * weekdays. A null list means never.
     */
    public boolean isBilledLinenOnDate(Date date) {
        return linenDeliveryDays != null && linenDeliveryDays.contains(ABSUtil.getABSDayOfWeek(date));
    }

    /**
     * These three fields have setters but no getters, so this class never hands their values back.
     */
    private boolean useProdSizeSurchargePricing;
    private String invoiceComment;
    private ArrayList allCustomerActivities;

    public void setUseProdSizeSurchargePricing(boolean useProdSizeSurchargePricing) {
        this.useProdSizeSurchargePricing = useProdSizeSurchargePricing;
    }

    public void setInvoiceComment(String invoiceComment) {
        this.invoiceComment = invoiceComment;
    }

    public void setAllCustomerActivities(ArrayList allCustomerActivities) {
        this.allCustomerActivities = allCustomerActivities;
    }
}

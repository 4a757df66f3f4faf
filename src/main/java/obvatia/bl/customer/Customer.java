package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Language;

/**
 * A customer of the laundry.
 */
public class Customer extends PersistentObject {

    private long number;
    private String name;
    private Language language;
    private boolean usesGarmentDispenser;
    private int contractUsage;
    private int standardsBasedOn;
    private int customerRelated;
    private Customer debtor;
    private Customer masterAccount;
    private Customer commonCustomer;
    private Customer otherCustomer;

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
}

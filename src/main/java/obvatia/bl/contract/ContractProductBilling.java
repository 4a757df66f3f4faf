/*
 * Carries how a contract product is billed: the product, a start date, four int codes and three
 * boolean switches. Nothing is validated or cross-checked here; each accessor only reads or writes
 * its field. Combinations such as a billing method paired with a price usage are therefore
 * checked, if at all, by the code that reads them.
 */
package obvatia.bl.contract;

import java.sql.Date;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;

/**
 * The billing data of a contract product; its id is the contract product's id.
 */
public class ContractProductBilling extends PersistentObject {

    /**
     * Kept apart from ContractProduct's own product; nothing here keeps the two equal.
     */
    private Product product;
    private Date startDate;
    /**
     * The four int codes here take their meaning from callers and start at 0 in a new instance.
     */
    private int billingMethod;
    private int priceUsage;
    private int chargeWashesOnlyForCOG;
    private int inventoryBillingType;
    /**
     * The three flags start false. Setting one does not change the others.
     */
    private boolean changesPerWeek;
    private boolean rentPricePerFrequency;
    private boolean invoiceFreqRelatedRentPrice;

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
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

    public boolean isRentPricePerFrequency() {
        return rentPricePerFrequency;
    }

    public void setRentPricePerFrequency(boolean rentPricePerFrequency) {
        this.rentPricePerFrequency = rentPricePerFrequency;
    }

    public boolean isInvoiceFreqRelatedRentPrice() {
        return invoiceFreqRelatedRentPrice;
    }

    public void setInvoiceFreqRelatedRentPrice(boolean invoiceFreqRelatedRentPrice) {
        this.invoiceFreqRelatedRentPrice = invoiceFreqRelatedRentPrice;
    }
}

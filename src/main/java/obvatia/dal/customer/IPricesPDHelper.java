package obvatia.dal.customer;

import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GenericRentPrice;
import obvatia.bl.customer.GenericSpecialChargePrice;
import obvatia.bl.customer.ProductListPerCustomer;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Hashtable;

import obvatia.bl.PersistentObject;
import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractPriceList;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.garment.EmblemTemplatePrice;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the prices of customers' objects, by price type.
 */
public interface IPricesPDHelper {

    /** The prices of the type held by the object, by emblem and start date. */
    ArrayList<EmblemTemplatePrice> getAllCustomerPrices(int priceType, PersistentObject po) throws ServerArchipelException;

    /** Stores the prices of the type out of all the object's prices; with deleteOld the stored ones of the type go first. */
    void saveAllCustomerPrices(int priceType, PersistentObject po, Hashtable<Integer, ArrayList<EmblemTemplatePrice>> allPrices, boolean deleteOld) throws ServerArchipelException;

    /** The price of the type valid on the date for the object (a customer's product list line): its own price, else the one of its price lists. */
    GenericPrice findPrice(int priceType, PersistentObject po, Date activeDate) throws ServerArchipelException;

    /** As findPrice; with includeDiscount the discount of the type is taken off the price. */
    GenericPrice findPrice(int priceType, PersistentObject po, Date activeDate, boolean includeDiscount) throws ServerArchipelException;

    /** Whether the wash prices of customer-owned goods are looked up apart from the other wash prices. */
    void setWashCOGPriceSeparate(boolean washCOGPriceSeparate);

    /** Stores the general prices of the type for the contract, in the contract's price list of that type, which it returns. */
    ContractPriceList saveAllGeneralContractPrices(int priceType, Contract contract, ArrayList prices) throws ServerArchipelException;

    /** The customer's (non-discount) price lists of the type valid on the date, by priority; with onlyActive only those marked active. */
    ArrayList getAllActivePriceLists(Customer customer, int priceType, Date date, boolean onlyActive) throws ServerArchipelException;

    /** The object's own price of the type valid on the date, else the first one in the lists; the object is a product list line or an issue history. */
    GenericPrice findPrice(int priceType, ArrayList priceLists, PersistentObject po, Date activeDate) throws ServerArchipelException;

    /** The customer's discount lists of the type valid on the date, by priority. */
    ArrayList getAllActiveDiscountLists(Customer customer, int priceType, Date date) throws ServerArchipelException;

    /** The sales price (type 4) valid at the end date in the customer's price lists. */
    GenericPrice findSalesPrice(long customerID, ProductListPerCustomer plpc, Date startDate, Date endDate) throws ServerArchipelException;

    /** The line's own discount of the type valid on the date, else (when asked) the first one in the discount lists. */
    GenericPrice findDiscount(int priceType, ArrayList discountLists, ProductListPerCustomer plpc, Date date, boolean includeGeneral) throws ServerArchipelException;

    GenericPrice findChangesPerWeekPrice(int priceType, int changesPerWeek, long customerID, long productID, long sizeDefinitionID, long finishingMethodID, Date date) throws ServerArchipelException;

    GenericRentPrice findChangesPerWeekPrice(int priceType, int changesPerWeek, long customerID, long productID, long sizeDefinitionID, long finishingMethodID, Date date, boolean previous) throws ServerArchipelException;

    /** The special charge's price in the first of the (customer's) lists that has one valid on the date. */
    GenericSpecialChargePrice findSpecialChargePrice(ArrayList priceLists, SpecialCharge specialCharge, Customer customer, Date date) throws ServerArchipelException;
}

/*
 * Declares the price-list side of contract compliancy. It covers which price and discount types a
 * customer has attached, whether a customer holds all of a contract's lists, and per-kind price
 * checks (rent, wash, sales, replacement) for a whole contract or a single contract product. It
 * also returns per-product compliancy maps with the codes of the compared lists, and holds the
 * updates for a terminated or extended contract. The implementing PDContractPriceList also
 * supplies the condition that PDContract uses to end customer price lists.
 */
package obvatia.dal.contract;

import java.util.List;
import java.util.Map;

import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractPriceList;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the price lists of contracts and checks the customers' prices against them.
 */
public interface IPDContractPriceList extends IPersistenceDelegate<ContractPriceList> {

    /**
     * Takes a list of price types to test for the customer and returns a list of types; the
     * discount variant below has the same shape.
     */
    List<Integer> getPriceTypeForCustomerPriceListAttached(List<Integer> priceTypes, long customerID) throws ServerArchipelException;

    List<Integer> getPriceTypeForCustomerDiscountListAttached(List<Integer> discountTypes, long customerID) throws ServerArchipelException;

    /**
     * These list-based checks cover a whole set of types in one call, while the kind checks
     * further down each cover a single price kind.
     */
    boolean hasCustomerAllPriceListsFromContract(List<Integer> priceTypes, long contractID, long customerID) throws ServerArchipelException;

    boolean hasCustomerAllDiscountListsFromContract(List<Integer> discountTypes, long contractID, long customerID) throws ServerArchipelException;

    /**
     * Narrows the same check to one product and one size definition.
     */
    boolean hasCustomerAllPriceListsFromContractForProduct(List<Integer> priceTypes, long contractID, long customerID, long productID, long sizeDefinitionID) throws ServerArchipelException;

    /**
     * The four kind checks share the contract and customer ids, and the ForContractProduct forms
     * below add a contract product id.
     */
    boolean hasCustomerPriceForRent(long contractID, long customerID) throws ServerArchipelException;

    boolean hasCustomerPriceForWash(long contractID, long customerID) throws ServerArchipelException;

    boolean hasCustomerPriceForSales(long contractID, long customerID) throws ServerArchipelException;

    boolean hasCustomerPriceForReplacement(long contractID, long customerID) throws ServerArchipelException;

    boolean hasCustomerPriceForRentForContractProduct(long contractID, long customerID, long contractProductID) throws ServerArchipelException;

    boolean hasCustomerPriceForWashForContractProduct(long contractID, long customerID, long contractProductID) throws ServerArchipelException;

    boolean hasCustomerPriceForSalesForContractProduct(long contractID, long customerID, long contractProductID) throws ServerArchipelException;

    boolean hasCustomerPriceForReplacementForContractProduct(long contractID, long customerID, long contractProductID) throws ServerArchipelException;

    /** Per contract product id, whether the customer's wash price complies. */
    Map<Long, Boolean> getContractProductWashPriceCompliancyStatus(long contractID, long customerID) throws ServerArchipelException;

    /**
     * Keyed by contract product id, like the wash map above.
     */
    Map<Long, Boolean> getContractProductRentPriceCompliancyStatus(long contractID, long customerID) throws ServerArchipelException;

    Map<Long, Boolean> getContractProductReplacementPriceCompliancyStatus(long contractID, long customerID) throws ServerArchipelException;

    Map<Long, Boolean> getContractProductSalesPriceCompliancyStatus(long contractID, long customerID) throws ServerArchipelException;

    /** The code of the contract's price list, then the code of the customer's one; empty when there are none. */
    List<String> getContractProductWashPriceLists(long contractID, long customerID, long contractProductID) throws ServerArchipelException;

    /**
     * Same result shape as the wash lists above: two codes at most, in the same order.
     */
    List<String> getContractProductRentPriceLists(long contractID, long customerID, long contractProductID) throws ServerArchipelException;

    List<String> getContractProductReplacementPriceLists(long contractID, long customerID, long contractProductID) throws ServerArchipelException;

    List<String> getContractProductSalesPriceLists(long contractID, long customerID, long contractProductID) throws ServerArchipelException;

    /** Per contract product id and price component, whether the customer's price complies. */
    Map<Long, Map<Integer, Boolean>> getProductBgProtectionPricingCompliancyStatus(long contractID, long customerID, List<Integer> priceComponents) throws ServerArchipelException;

    /**
     * The end date and the termination date are passed separately, both in epoch milliseconds,
     * together with the terminateComponents flag.
     */
    void updateContractPriceListsForTerminatedContract(Contract contract, long endDate, long terminationDate, boolean terminateComponents) throws ServerArchipelException;

    /**
     * Receives the current and the new contract end date, in epoch milliseconds.
     */
    void updateContractPriceListsForExtendedContract(Contract contract, long contractEndDate, long newEndDate) throws ServerArchipelException;
}

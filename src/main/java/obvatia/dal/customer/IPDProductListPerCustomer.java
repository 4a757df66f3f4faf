package obvatia.dal.customer;

import obvatia.bl.customer.Customer;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import obvatia.bl.contract.Competitor;
import obvatia.bl.customer.GainLostReason;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;

/**
 * Reads and writes the lines of customers' product lists.
 */
public interface IPDProductListPerCustomer extends IPersistenceDelegate<ProductListPerCustomer> {

    /** Whether the customer's product list holds the product. */
    boolean extstsProductListPerCustomer(long customerID, long productID) throws ServerArchipelException;

    /** Whether the customer's product list holds the product in the size. */
    boolean extstsProductListPerCustomer(long customerID, long productID, long sizeDefinitionID) throws ServerArchipelException;

    /** The code of the contract the line belongs to. */
    String getContractCodeForPLPC(long plpcID) throws ServerArchipelException;

    /** The customer's standard line of the product; 0 when there is none. */
    long getExistingStandardProduct(long customerID, long productID) throws ServerArchipelException;

    /** Makes the line not standard. */
    void removeStandardFromProduct(long plpcID) throws ServerArchipelException;

    /** Passes the charge-rent-on-stock setting of the line to the lines of the product. */
    void updatePLPCForChargeRentOnStock(ProductListPerCustomer plpc) throws ServerArchipelException;

    /** The id of the size definition '*'. */
    long getSpecialSizeID() throws ServerArchipelException;

    /** The customer's lines of the activity (-1 for all) with merchandise buyout that are active after the date. */
    List<ProductListPerCustomer> getPLPCsForInactivateCustomerWithMBYO(long customerID, long activityID, Date inactiveDate) throws ServerArchipelException;

    /** Ends the customer's lines of the activity (-1 for all) on the date, for the reason and competitor. */
    void setProductListPerCustomerInactive(ProxyCallbackProgressListener proxyPL, long customerID, long activityID, Date inactiveDate, GainLostReason lostReason, Competitor competitor) throws ServerArchipelException;

    /** The customer's line of the product, size and finishing method active on the date, with its prices; null when there is none. */
    ProductListPerCustomer getProductListPerCustomer(Date date, long customerID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException;

    /** As getProductListPerCustomer, without the prices. */
    ProductListPerCustomer getProductListPerCustomerBasicInfo(Date date, long customerID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException;

    /** The number of records of the kind that use the line: 1 wearer inventories, 2 delivery variations, 3 standard delivery lines. */
    int getNumberOfDependentRecords(ProductListPerCustomer plpc, int kind) throws ServerArchipelException;

    /** The finishing method of the customer's one not-standard line of the product; 0 when there are more, -1 when there is none. */
    long getSingleNotStandardProductFinishingMethod(long customerID, long productID) throws ServerArchipelException;

    /** Makes the customer's line of the product and finishing method the standard one. */
    void updateStandardForProduct(long customerID, long productID, long nonStandardFMID) throws ServerArchipelException;

    /** The finishing method of the customer's standard line of the product. */
    long getStandardFinishingMethodForCustomer(long customerID, long productID) throws ServerArchipelException;

    /** The size definitions of the product in the customer's product list on the delivery date. */
    ArrayList<SizeDefinition> getProdContractSizeCollection(long customerID, long productID, boolean excludeConvertedPlpc, long finishingMethodID, Date deliveryDate, Map<Long, ProductSize> productSizesMap) throws ServerArchipelException;

    /** The sizes among those given whose lines of the product are converted into other products. */
    List<SizeDefinition> getConvertedPlpcSizeList(long customerID, long productID, ArrayList<SizeDefinition> sizes) throws ServerArchipelException;

    /** Loads the line with its details. */
    void load(ProductListPerCustomer plpc) throws ServerArchipelException;

    /** Stores the line with its details. */
    void storeInfo(ProductListPerCustomer plpc) throws ServerArchipelException;

    /** Creates or removes the merchandise buyout records for the line's new end date. */
    void checkAndProcessForMBYO(ProductListPerCustomer plpc) throws ServerArchipelException;

    /** The type of merchandise of the line's product. */
    int getTypeOfMerchandiseFromPLPC(long plpcID) throws ServerArchipelException;

    ArrayList<ProductListPerCustomer> getPLPCToInvoice(Customer customer, Date invoiceDate, long languageID) throws ServerArchipelException;

    ArrayList getPLPCForLossChargesToInvoice(Customer customer, Date invoiceDate, long languageID) throws ServerArchipelException;

    ProductListPerCustomer getProductListPerCustomer(Date date, long customerID, long productID, long sizeDefinitionID, long finishingMethodID, int billingMethod) throws ServerArchipelException;
}

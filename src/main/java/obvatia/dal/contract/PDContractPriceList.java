package obvatia.dal.contract;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractPriceList;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes the price and discount lists of contracts (CONTRACTPRICELIST; a discount list's general price list has
 * DISCOUNT 'Y') and checks the customers' prices against them.
 */
@Repository
public final class PDContractPriceList extends PersistenceDelegate<ContractPriceList> implements IPDContractPriceList {

    /** By price type (1 wash, 2 rent, 3 replacement, 4 sales): the lines of the general price lists (of the other types in
     * GENERALPRICE), the customers' own ones. */
    private static final String[] PRICE_TABLES = {null, "GENERALWASHPRICE", "GENERALRENTPRICE", "GENERALREPLACEMENTPRICE", "GENERALSALESPRICE"};
    /** The budget-protection price components 1 to 4 (GMP, GSP, GLP, GRP) have the price types 21 to 24. */
    static final int BG_PROTECTION_PRICE_TYPE = 20;
    /**
     * Customer line prices exist only for wash (1) and rent (2). For the other types, deviates
     * checks only the lists.
     */
    private static final String[] LINE_PRICE_TABLES = {null, "CUSTOMERWASHPRICE", "CUSTOMERRENTPRICE", null, null};
    /**
     * Customer line discounts exist only for wash and rent, like the line prices.
     */
    private static final String[] LINE_DISCOUNT_TABLES = {null, "CUSTOMERWASHDISCOUNT", "CUSTOMERRENTDISCOUNT", null, null};
    /** A PRICELISTPERCUSTOMER row of a price list of the contract (bound) used by one of the contract's customers. */
    static final String OF_CONTRACT_CUSTOMERS = " exists (select 1 from CONTRACTPRICELIST CPL join CONTRACTCUSTOMER CC on CC.CONTRACT_ID = CPL.CONTRACT_ID "
            + " where CPL.CONTRACT_ID = ? and CPL.GENERALPRICELIST_ID = PRICELISTPERCUSTOMER.GENERALPRICELIST_ID and CC.CUSTOMER_ID = PRICELISTPERCUSTOMER.CUSTOMER_ID) ";

    public PDContractPriceList() {
        // The placeholder order here must match the argument order in create.
        CREATE = " insert into CONTRACTPRICELIST (CONTRACTPRICELIST_ID, CONTRACT_ID, GENERALPRICELIST_ID, PRICETYPE, PRIORITY, STARTDATE, ENDDATE, AGREED, SYSTEMUSER_ID, TIMESTAMP) values ( " + getParams(10) + " )";
    }

    /** Creates the contract price list; without its own price type it has its general price list's, without dates it runs from today to the maximum date. */
    @Override
    public long create(PreparedStatement stmt, ContractPriceList cpl, long sysUserID) throws SQLException {
        // The id is set on the object before the insert and is returned.
        cpl.setID(nextID("CONTRACTPRICELIST"));
        // A price type of 0 counts as unset. AGREED is stored as 'Y' or 'N'.
        executeUpdate(stmt, cpl.getID(), cpl.getContract().getID(), cpl.getGeneralPriceList().getID(),
                cpl.getPriceType() != 0 ? cpl.getPriceType() : cpl.getGeneralPriceList().getPriceType(), cpl.getPriority(),
                cpl.getStartDate() != null ? cpl.getStartDate() : new Date(System.currentTimeMillis()),
                cpl.getEndDate() != null ? cpl.getEndDate() : ABSUtil.getABSMaxDate(), cpl.isAgreed() ? "Y" : "N",
                sysUserID, new Timestamp(System.currentTimeMillis()));
        return cpl.getID();
    }

    /** Per contract product the customer uses, whether it takes the contract's rent price (see hasCustomerPriceForRent). */
    @Override
    public Map<Long, Boolean> getContractProductRentPriceCompliancyStatus(long contractID, long customerID) throws ServerArchipelException {
        return productStatus(2, contractID, customerID);
    }

    private Map<Long, Boolean> productStatus(int priceType, long contractID, long customerID) throws ServerArchipelException {
        Map<Long, Boolean> statuses = new HashMap<>();
        // If a product comes back on several rows, it complies only when every row does. Products
        // the customer does not use are absent from the map.
        query("select CP.CONTRACTPRODUCT_ID, case when " + deviates(priceType, false) + " then 'N' else 'Y' end" + PDContractProduct.CUSTOMER_PRODUCTS,
                rs -> statuses.merge(rs.getLong(1), "Y".equals(rs.getString(2)), Boolean::logicalAnd), contractID, customerID);
        return statuses;
    }

    @Override
    public List<String> getContractProductRentPriceLists(long contractID, long customerID, long contractProductID) throws ServerArchipelException {
        return priceListCodes(2, contractID, customerID, contractProductID);
    }

    /**
     * The code of the first contract price list of the type with a price for the contract product, then the code of the
     * first list of the customer with one (null when it has none); empty when the contract has none.
     */
    private List<String> priceListCodes(int priceType, long contractID, long customerID, long contractProductID) throws ServerArchipelException {
        // Both queries bind the contract product id first, because its placeholder sits in the
        // join before the where clause.
        String lists = " L join GENERALPRICELIST GPL on GPL.GENERALPRICELIST_ID = L.GENERALPRICELIST_ID join CONTRACTPRODUCT CP on CP.CONTRACTPRODUCT_ID = ?"
                + " where " + listOfType(priceType, false) + " and " + priceLine(priceType);
        // The lowest PRIORITY value wins. The contract's lists are not filtered on their end date
        // here, while the customer's lists must not have ended.
        String contractCode = queryOne("select GPL.CODE from CONTRACTPRICELIST" + lists + " and L.CONTRACT_ID = ? order by L.PRIORITY",
                rs -> rs.getString(1), contractProductID, contractID);
        // The result is empty when no contract list prices the product. Otherwise it has two
        // elements, and the second may be null. Arrays.asList accepts that null, where List.of
        // would throw.
        if (contractCode == null) {
            return new ArrayList<>();
        }
        String customerCode = queryOne("select GPL.CODE from PRICELISTPERCUSTOMER" + lists + " and L.CUSTOMER_ID = ? and L.ENDDATE >= current_date order by L.PRIORITY",
                rs -> rs.getString(1), contractProductID, customerID);
        return new ArrayList<>(Arrays.asList(contractCode, customerCode));
    }

    @Override
    public Map<Long, Boolean> getContractProductReplacementPriceCompliancyStatus(long contractID, long customerID) throws ServerArchipelException {
        return productStatus(3, contractID, customerID);
    }

    @Override
    public List<String> getContractProductReplacementPriceLists(long contractID, long customerID, long contractProductID) throws ServerArchipelException {
        return priceListCodes(3, contractID, customerID, contractProductID);
    }

    @Override
    public Map<Long, Boolean> getContractProductSalesPriceCompliancyStatus(long contractID, long customerID) throws ServerArchipelException {
        return productStatus(4, contractID, customerID);
    }

    @Override
    public List<String> getContractProductSalesPriceLists(long contractID, long customerID, long contractProductID) throws ServerArchipelException {
        return priceListCodes(4, contractID, customerID, contractProductID);
    }

    @Override
    public Map<Long, Boolean> getContractProductWashPriceCompliancyStatus(long contractID, long customerID) throws ServerArchipelException {
        return productStatus(1, contractID, customerID);
    }

    @Override
    public List<String> getContractProductWashPriceLists(long contractID, long customerID, long contractProductID) throws ServerArchipelException {
        return priceListCodes(1, contractID, customerID, contractProductID);
    }

    /** The types among the given for which the customer has a discount list attached (its own or a contract's). */
    @Override
    public List<Integer> getPriceTypeForCustomerDiscountListAttached(List<Integer> discountTypes, long customerID) throws ServerArchipelException {
        return ownListTypes(discountTypes, customerID, true);
    }

    private List<Integer> ownListTypes(List<Integer> types, long customerID, boolean discount) throws ServerArchipelException {
        // Only lists not yet ended count. Each type appears once, in ascending order.
        return query("select distinct GPL.PRICETYPE from PRICELISTPERCUSTOMER L join GENERALPRICELIST GPL on GPL.GENERALPRICELIST_ID = L.GENERALPRICELIST_ID"
                + " where L.CUSTOMER_ID = ? and L.ENDDATE >= current_date and GPL.DISCOUNT = ? and GPL.PRICETYPE" + in(types) + " order by 1",
                rs -> rs.getInt(1), customerID, discount ? "Y" : "N");
    }

    private static String in(List<Integer> types) {
        // The types are inlined as integer literals. An empty list gives "in (-1)", which keeps
        // the SQL valid and matches none of the types used here, such as 1 to 4 or 21 to 24.
        return types.isEmpty() ? " in (-1) " : " in (" + types.stream().map(String::valueOf).collect(Collectors.joining(", ")) + ") ";
    }

    private static String listOfType(int priceType, boolean discount) {
        // Only an int and one of two fixed letters are inlined, so no free text reaches the SQL.
        return " GPL.PRICETYPE = " + priceType + " and GPL.DISCOUNT = '" + (discount ? "Y" : "N") + "' ";
    }

    /** SQL condition: the list GPL holds a line of the type for the product and size (or every size) of the contract product CP. */
    private static String priceLine(int priceType) {
        // Types below 5 use their own table, for example 2 uses GENERALRENTPRICE. Higher types,
        // such as 21 to 24, use GENERALPRICE. A line with size code '*' counts for every size.
        return " exists (select 1 from " + (priceType < PRICE_TABLES.length ? PRICE_TABLES[priceType] : "GENERALPRICE") + " P where P.GENERALPRICELIST_ID = GPL.GENERALPRICELIST_ID and P.PRODUCT_ID = CP.PRODUCT_ID"
                + " and (P.SIZEDEFINITION_ID = CP.SIZEDEFINITION_ID or P.SIZEDEFINITION_ID in (select SIZEDEFINITION_ID from SIZEDEFINITION where CODE = '*'))) ";
    }

    /**
     * SQL condition: the customer of the product list line PLPC does not take the contract's price (or discount) of the type for
     * the product of the contract product CP: it has one of its own (on the line, or in an attached list of no contract's), or a
     * contract list holding one is not attached to it.
     */
    private static String deviates(int priceType, boolean discount) {
        // This is null for replacement, sales and types 5 and up, which leaves out the
        // product-list-line branch.
        String lineTable = priceType < LINE_PRICE_TABLES.length ? (discount ? LINE_DISCOUNT_TABLES : LINE_PRICE_TABLES)[priceType] : null;
        // There are three ways to deviate. The first is an own list of the type that no contract
        // at all holds. The second is a line entry on the product list line. The third is a
        // contract list of the type that is not attached.
        return " (exists (select 1 from PRICELISTPERCUSTOMER L join GENERALPRICELIST GPL on GPL.GENERALPRICELIST_ID = L.GENERALPRICELIST_ID"
                + " where L.CUSTOMER_ID = PLPC.CUSTOMER_ID and L.ENDDATE >= current_date and " + listOfType(priceType, discount) + " and " + priceLine(priceType)
                + " and not exists (select 1 from CONTRACTPRICELIST X where X.GENERALPRICELIST_ID = GPL.GENERALPRICELIST_ID))"
                + (lineTable == null ? "" : " or exists (select 1 from " + lineTable + " C where C.PRODUCTLISTPERCUSTOMER_ID = PLPC.PRODUCTLISTPERCUSTOMER_ID)")
                + " or " + contractListNotAttached(priceType, discount, "CP.CONTRACT_ID", "PLPC.CUSTOMER_ID") + ") ";
    }

    /** SQL condition: a list of the type of the contract holds a line for the product of CP and is not attached to the customer. */
    private static String contractListNotAttached(int priceType, boolean discount, String contract, String customer) {
        // contract and customer are inlined as SQL text, either column names or "?". The caller
        // binds the placeholders in the order they appear.
        return " exists (select 1 from CONTRACTPRICELIST K join GENERALPRICELIST GPL on GPL.GENERALPRICELIST_ID = K.GENERALPRICELIST_ID"
                + " where K.CONTRACT_ID = " + contract + " and " + listOfType(priceType, discount) + " and " + priceLine(priceType)
                + " and not exists (select 1 from PRICELISTPERCUSTOMER L where L.GENERALPRICELIST_ID = K.GENERALPRICELIST_ID"
                + " and L.CUSTOMER_ID = " + customer + " and L.ENDDATE >= current_date)) ";
    }

    /** The SQL counting the products of the contract (its 1st parameter) the customer (2nd) uses that deviate; 3rd and 4th: one contract product, else 0. */
    static String countDeviating(int priceType, boolean discount) {
        // The parameters are contract, customer, then the contract product twice. Passing 0 twice
        // makes the filter pass every product.
        return "select count(*)" + PDContractProduct.CUSTOMER_PRODUCTS + " and (CP.CONTRACTPRODUCT_ID = ? or ? = 0) and " + deviates(priceType, discount);
    }

    /** The types among the given for which the customer has a price list attached (its own or a contract's). */
    @Override
    public List<Integer> getPriceTypeForCustomerPriceListAttached(List<Integer> priceTypes, long customerID) throws ServerArchipelException {
        return ownListTypes(priceTypes, customerID, false);
    }

    /**
     * Per contract product the customer uses and price component (1 GMP, 2 GSP, 3 GLP, 4 GRP), whether it takes the contract's
     * price (see hasCustomerPriceForRent); a component's prices are those of the price type BG_PROTECTION_PRICE_TYPE + component.
     */
    @Override
    public Map<Long, Map<Integer, Boolean>> getProductBgProtectionPricingCompliancyStatus(long contractID, long customerID, List<Integer> priceComponents) throws ServerArchipelException {
        // Component 1 maps to price type 21, and so on. A product missing for a component has no
        // entry for it. No components gives an empty map.
        Map<Long, Map<Integer, Boolean>> statuses = new HashMap<>();
        for (int component : priceComponents) {
            productStatus(BG_PROTECTION_PRICE_TYPE + component, contractID, customerID)
                    .forEach((contractProductID, complies) -> statuses.computeIfAbsent(contractProductID, id -> new HashMap<>()).put(component, complies));
        }
        return statuses;
    }

    @Override
    public boolean hasCustomerAllDiscountListsFromContract(List<Integer> discountTypes, long contractID, long customerID) throws ServerArchipelException {
        return hasAllLists(discountTypes, contractID, customerID, true);
    }

    /** Whether every list of the contract of the types is attached to the customer. */
    private boolean hasAllLists(List<Integer> types, long contractID, long customerID, boolean discount) throws ServerArchipelException {
        // Only lists of the contract that lack a current customer row are counted, so the answer
        // is true when none lack one. No types gives "in (-1)", so the answer is true.
        return queryLong("select count(*) from CONTRACTPRICELIST K join GENERALPRICELIST GPL on GPL.GENERALPRICELIST_ID = K.GENERALPRICELIST_ID"
                + " where K.CONTRACT_ID = ? and GPL.DISCOUNT = ? and GPL.PRICETYPE" + in(types)
                + " and not exists (select 1 from PRICELISTPERCUSTOMER L where L.GENERALPRICELIST_ID = K.GENERALPRICELIST_ID"
                + " and L.CUSTOMER_ID = ? and L.ENDDATE >= current_date)", contractID, discount ? "Y" : "N", customerID) == 0;
    }

    @Override
    public boolean hasCustomerAllPriceListsFromContract(List<Integer> priceTypes, long contractID, long customerID) throws ServerArchipelException {
        return hasAllLists(priceTypes, contractID, customerID, false);
    }

    /** Whether every price list of the contract of the types that holds a price for the product and size is attached to the customer. */
    @Override
    public boolean hasCustomerAllPriceListsFromContractForProduct(List<Integer> priceTypes, long contractID, long customerID, long productID, long sizeDefinitionID) throws ServerArchipelException {
        for (int priceType : priceTypes) {
            // The one-row table aliased CP stands in for a contract product, so that priceLine
            // reads the given product and size. The casts give those bind values a type. The
            // binding order is product, size, contract, customer.
            if (queryLong("select count(*) from (select cast(? as bigint) PRODUCT_ID, cast(? as bigint) SIZEDEFINITION_ID from dual) CP where "
                    + contractListNotAttached(priceType, false, "?", "?"), productID, sizeDefinitionID, contractID, customerID) > 0) {
                // The first type with an unattached list decides. With no types, the answer is
                // true.
                return false;
            }
        }
        return true;
    }

    /**
     * Whether the customer takes the contract's rent prices for the contract products it uses: it has none of its own for them
     * (on its product list lines or in price lists of its own), and the contract's rent price lists that hold them are attached to it.
     * The other price types and the ...ForContractProduct forms (one contract product) alike.
     */
    @Override
    public boolean hasCustomerPriceForRent(long contractID, long customerID) throws ServerArchipelException {
        // A contract product id of 0 checks every product the customer uses.
        return hasContractPrices(2, contractID, customerID, 0);
    }

    private boolean hasContractPrices(int priceType, long contractID, long customerID, long contractProductID) throws ServerArchipelException {
        // The contract product id fills both placeholders of the "= ? or ? = 0" filter.
        return queryLong(countDeviating(priceType, false), contractID, customerID, contractProductID, contractProductID) == 0;
    }

    @Override
    public boolean hasCustomerPriceForRentForContractProduct(long contractID, long customerID, long contractProductID) throws ServerArchipelException {
        return hasContractPrices(2, contractID, customerID, contractProductID);
    }

    @Override
    public boolean hasCustomerPriceForReplacement(long contractID, long customerID) throws ServerArchipelException {
        return hasContractPrices(3, contractID, customerID, 0);
    }

    @Override
    public boolean hasCustomerPriceForReplacementForContractProduct(long contractID, long customerID, long contractProductID) throws ServerArchipelException {
        return hasContractPrices(3, contractID, customerID, contractProductID);
    }

    @Override
    public boolean hasCustomerPriceForSales(long contractID, long customerID) throws ServerArchipelException {
        return hasContractPrices(4, contractID, customerID, 0);
    }

    @Override
    public boolean hasCustomerPriceForSalesForContractProduct(long contractID, long customerID, long contractProductID) throws ServerArchipelException {
        return hasContractPrices(4, contractID, customerID, contractProductID);
    }

    @Override
    public boolean hasCustomerPriceForWash(long contractID, long customerID) throws ServerArchipelException {
        return hasContractPrices(1, contractID, customerID, 0);
    }

    @Override
    public boolean hasCustomerPriceForWashForContractProduct(long contractID, long customerID, long contractProductID) throws ServerArchipelException {
        return hasContractPrices(1, contractID, customerID, contractProductID);
    }

    @Override
    public void updateContractPriceListsForExtendedContract(Contract contract, long contractEndDate, long newEndDate) throws ServerArchipelException {
        // the price lists (not the discount lists) that end with the contract end on the new end date
        update(" update CONTRACTPRICELIST CPL set ENDDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = CURRENT_TIMESTAMP where CPL.CONTRACT_ID = ? and CPL.ENDDATE = ? "
                + " and exists (select 1 from GENERALPRICELIST G where G.GENERALPRICELIST_ID = CPL.GENERALPRICELIST_ID and G.DISCOUNT = 'N') ",
                new Date(newEndDate), getSysUserID(), contract.getID(), new Date(contractEndDate));
    }

    @Override
    public void updateContractPriceListsForTerminatedContract(Contract contract, long endDate, long terminationDate, boolean terminateComponents) throws ServerArchipelException {
        // the price lists (not the discount lists) that end after the termination date end on it; with the components,
        // so do the customers' uses of the contract's price and discount lists
        Date termination = new Date(terminationDate);
        // The alias T in the update is what this fragment refers to. The contract id placeholder
        // comes last, so it is bound after the termination date.
        String priceLists = " CONTRACT_ID = ? and exists (select 1 from GENERALPRICELIST G where G.GENERALPRICELIST_ID = T.GENERALPRICELIST_ID and G.DISCOUNT = 'N') ";
        // Lists with no end date are cut as well. The termination date is bound twice, as the new
        // value and as the comparison.
        update(" update CONTRACTPRICELIST T set ENDDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = CURRENT_TIMESTAMP where (ENDDATE is null or ENDDATE > ?) and " + priceLists,
                termination, getSysUserID(), termination, contract.getID());
        if (terminateComponents) {
            // This applies to customer rows of both price and discount lists of the contract,
            // since there is no DISCOUNT filter. The contract id fills the single placeholder of
            // OF_CONTRACT_CUSTOMERS.
            update(" update PRICELISTPERCUSTOMER set ENDDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = CURRENT_TIMESTAMP where ENDDATE > ? and " + OF_CONTRACT_CUSTOMERS,
                    termination, getSysUserID(), termination, contract.getID());
        }
    }
}

/*
 * Looks up customer prices and discounts by going from a customer's product list line to its own
 * rent or wash rows, then to the price lists assigned to the customer in priority order, until one
 * gives a value. findPrice and findDiscount share findOwnOrListPrice, which calls
 * findCustomerPrice, then getAllActivePriceLists and findGeneralPrice. Each list is read through
 * getGeneralPrices, which hands off to the GeneralPriceLinePD chosen by price type. Rent,
 * replacement and sales lookups switch to a size billing group when the CHARGESPECIALSIZE module,
 * the plant setting and a current contract all allow it. The per-instance washCOGPriceSeparate
 * flag changes which wash price type is looked up, and the emblem template methods work on
 * CONTRACTEMBTEMPPRICE alone.
 */
package obvatia.dal.customer;

import obvatia.bl.billing.SpecialCharge;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GenericRentPrice;
import obvatia.bl.customer.GenericSpecialChargePrice;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;

import obvatia.bl.PersistentObject;
import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractPriceList;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GeneralProductPrice;
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.EmblemTemplatePrice;
import obvatia.bl.scan.IssueHistory;
import obvatia.bl.product.PriceTypeBySSChargeSpecialSize;
import obvatia.bl.product.ProductService;
import obvatia.bl.product.SizeBillingGroup;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes the prices of customers' objects; price type 8 is the emblem prices of a contract emblem template.
 * The price of a type for a customer's product list line is its own price (rent and wash: CUSTOMERRENTPRICE,
 * CUSTOMERWASHPRICE), else the first one found in the customer's active price lists of the type (its own and those
 * of its contracts, in PRICELISTPERCUSTOMER) by priority; discounts (percentages) alike, from CUSTOMERRENTDISCOUNT,
 * CUSTOMERWASHDISCOUNT and the discount lists. Price type 100 is the wash price of customer-owned goods, in the wash lists.
 */
@Repository
@Scope("prototype")
public class PricesPDHelper extends PersistenceDelegate<PersistentObject> implements IPricesPDHelper {

    /**
     * The one price type that getAllCustomerPrices and saveAllCustomerPrices accept;
     * checkPriceType throws IllegalArgumentException for any other.
     */
    public static final int PRICE_TYPE_EMBLEM_TEMPLATE = 8;

    /**
     * Stays false until setWashCOGPriceSeparate sets it; getWashPriceType reads it to look up wash
     * price type 2 for lines that charge washes only for customer-owned goods. With prototype
     * scope each instance keeps its own value.
     */
    private boolean washCOGPriceSeparate;
    /**
     * Used by saveAllGeneralContractPrices to load the contract's non-discount price lists of a
     * type.
     */
    private IPDGeneralPriceList pdGeneralPriceList;
    /**
     * Gives the default size billing group of a product and size when a special size is charged.
     */
    private ProductService productService;

    /**
     * Reads every emblem price of the contract emblem template whose id po carries, ordered by
     * emblem and then start date, so each emblem's prices run oldest first; no rows give an empty
     * list.
     */
    @Override
    public ArrayList<EmblemTemplatePrice> getAllCustomerPrices(int priceType, PersistentObject po) throws ServerArchipelException {
        checkPriceType(priceType);
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<EmblemTemplatePrice> al = new ArrayList<>();
        try {
            stmt = con.prepareStatement(" select CONTRACTEMBTEMPPRICE_ID, EMBLEM_ID, STARTDATE, PRICE, SYSTEMUSER_ID, TIMESTAMP  from CONTRACTEMBTEMPPRICE  where CONTRACTEMBTEMP_ID = ?  order by EMBLEM_ID, STARTDATE ");
            stmt.setLong(1, po.getID());
            rs = stmt.executeQuery();
            while (rs.next()) {
                // The index follows the select list, id first, so the column order here and in the
                // query must change together.
                int index = 1;
                EmblemTemplatePrice price = new EmblemTemplatePrice(rs.getLong(index++));
                price.setEmblemID(rs.getLong(index++));
                price.setStartDate(rs.getDate(index++));
                price.setPrice(rs.getDouble(index++));
                price.setSystemUserID(rs.getLong(index++));
                price.setTimestamp(rs.getTimestamp(index++));
                al.add(price);
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            // Closes the result set and statement whether the read succeeds or fails.
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    /**
     * With deleteOld all of the template's prices are removed first; then only the list stored
     * under the key priceType (8) is inserted, and lists under other keys are left alone. When
     * that key is absent the method returns after the delete, so with deleteOld the template is
     * left with no prices.
     */
    @Override
    public void saveAllCustomerPrices(int priceType, PersistentObject po, Hashtable<Integer, ArrayList<EmblemTemplatePrice>> allPrices, boolean deleteOld) throws ServerArchipelException {
        checkPriceType(priceType);
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try {
            if (deleteOld) {
                stmt = con.prepareStatement(" delete from CONTRACTEMBTEMPPRICE where CONTRACTEMBTEMP_ID = ? ");
                stmt.setLong(1, po.getID());
                stmt.executeUpdate();
                // The delete statement is closed here because stmt is reused for the insert and
                // the finally block closes only the last statement held.
                DbUtils.close(stmt);
            }
            ArrayList<EmblemTemplatePrice> prices = allPrices.get(priceType);
            if (prices == null) {
                return;
            }
            // Each row takes its id from CONTRACTEMBTEMPPRICE_SEQ, so the prices' own ids are not
            // written.
            stmt = con.prepareStatement(" insert into CONTRACTEMBTEMPPRICE  (CONTRACTEMBTEMPPRICE_ID, CONTRACTEMBTEMP_ID, EMBLEM_ID, STARTDATE, PRICE, SYSTEMUSER_ID, TIMESTAMP )  values ( CONTRACTEMBTEMPPRICE_SEQ.nextval, ?, ?, ?, ?, ?, ? )");
            // The user id is read once from the current session and written on every row, while
            // the timestamp is taken per row.
            long sysUserID = AppServer.getCurrentSession().getSysUserProfile().getID();
            for (EmblemTemplatePrice price : prices) {
                int index = 1;
                stmt.setLong(index++, po.getID());
                stmt.setLong(index++, price.getEmblemID());
                stmt.setDate(index++, price.getStartDate());
                stmt.setDouble(index++, price.getPrice());
                stmt.setLong(index++, sysUserID);
                stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
                stmt.executeUpdate();
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public GenericPrice findPrice(int priceType, PersistentObject po, Date activeDate) throws ServerArchipelException {
        // Same lookup without applying any discount.
        return findPrice(priceType, po, activeDate, false);
    }

    @Override
    public GenericPrice findPrice(int priceType, PersistentObject po, Date activeDate, boolean includeDiscount) throws ServerArchipelException {
        // Only product list lines are handled; any other object fails the cast with
        // ClassCastException.
        ProductListPerCustomer plpc = (ProductListPerCustomer) po;
        GenericPrice price = findOwnOrListPrice(priceType, plpc, activeDate, false);
        // A discount is only sought when a price was found, so a missing price gives null even
        // with includeDiscount.
        GenericPrice discount = includeDiscount && price != null ? findDiscount(priceType, plpc, activeDate) : null;
        if (discount != null) {
            // The discount is a percentage: a price of 20.0 with a discount of 15 becomes 20.0 *
            // (100 - 15) / 100 = 17.0, set on the result of makeCopy rather than on the looked-up
            // price.
            price = (GenericPrice) price.makeCopy();
            price.setPrice(price.getPrice() * (100 - discount.getPrice()) / 100);
        }
        return price;
    }

    /** The discount of the type valid on the date for the customer's product list line. */
    public GenericPrice findDiscount(int priceType, ProductListPerCustomer plpc, Date activeDate) throws ServerArchipelException {
        // Runs the same own-then-lists search as for the price, over the discount tables and the
        // discount lists.
        return findOwnOrListPrice(priceType, plpc, activeDate, true);
    }

    /** The line's own price (or discount) of the type valid on the date, else the first one in the customer's active lists. */
    private GenericPrice findOwnOrListPrice(int priceType, ProductListPerCustomer plpc, Date date, boolean discount) throws ServerArchipelException {
        GenericPrice price = findCustomerPrice(priceType, plpc, date, discount);
        if (price == null) {
            // Lists come in priority order and the search stops at the first list with a price, so
            // a lower-priority list is only read when the earlier ones give nothing.
            for (GeneralPriceList priceList : getAllActivePriceLists(plpc.getCustomerID(), priceType, date, discount)) {
                // Size and finishing method are both matched here.
                price = findGeneralPrice(priceType, priceList, plpc, date, true, true);
                if (price != null) {
                    break;
                }
            }
        }
        return price;
    }

    /** The line's own rent or wash price (or discount) valid on the date; null for the other types and unsaved lines. */
    private GenericPrice findCustomerPrice(int priceType, ProductListPerCustomer plpc, Date date, boolean discount) throws ServerArchipelException {
        // Types 1 and 100 are wash prices and type 2 is rent; every other type has no own rows and
        // goes straight to the lists.
        boolean wash = priceType == 1 || priceType == 100;
        // An id of 0 or less means the line is not saved, so it can have no rows of its own.
        if (plpc.getID() <= 0 || !wash && priceType != 2) {
            return null;
        }
        String value = discount ? "DISCOUNT" : "PRICE";
        // The table is built from the two flags: type 2 with discount reads CUSTOMERRENTDISCOUNT
        // and its DISCOUNT column, type 1 without reads CUSTOMERWASHPRICE and PRICE. Only wash
        // prices, not wash discounts, filter on WASHPRICETYPE. Rows are sorted by start date
        // descending so the latest start on or before the date comes first.
        return queryOne(" select STARTDATE, " + value + " from CUSTOMER" + (wash ? "WASH" : "RENT") + value
                + " where PRODUCTLISTPERCUSTOMER_ID = ? and STARTDATE <= ? " + (wash && !discount ? " and WASHPRICETYPE = " + getWashPriceType(priceType, plpc) : "")
                + " order by STARTDATE desc ", rs -> {
                    GenericPrice price = new GenericPrice();
                    price.setStartDate(rs.getDate(1));
                    price.setPrice(rs.getDouble(2));
                    return price;
                }, plpc.getID(), date);
    }

    /** The customer's active price lists (or discount lists) of the type valid on the date, by priority. */
    private ArrayList<GeneralPriceList> getAllActivePriceLists(long customerID, int priceType, Date date, boolean discount) throws ServerArchipelException {
        // A list counts when it is active, of the type and of the wanted kind (DISCOUNT Y or N),
        // and the date lies within the customer's assignment period; lower PRIORITY values come
        // first. Type 100 searches the wash lists of type 1.
        return query(" select G.GENERALPRICELIST_ID, G.CODE, G.PRICETYPE  from PRICELISTPERCUSTOMER P  join GENERALPRICELIST G on G.GENERALPRICELIST_ID = P.GENERALPRICELIST_ID "
                + " where P.CUSTOMER_ID = ? and G.PRICETYPE = ? and G.DISCOUNT = ? and G.ACTIVE = 'Y' and ? between P.STARTDATE and P.ENDDATE  order by P.PRIORITY ", rs -> {
                    GeneralPriceList priceList = new GeneralPriceList();
                    priceList.setID(rs.getLong(1));
                    priceList.setCode(rs.getString(2));
                    priceList.setPriceType(rs.getInt(3));
                    return priceList;
                }, customerID, priceType == 100 ? 1 : priceType, discount ? "Y" : "N", date);
    }

    /** The wash price type looked up: 2 (customer-owned goods) for type 100 and, when looked up apart, for such lines; 4 (split) with price usage 1. */
    private int getWashPriceType(int priceType, ProductListPerCustomer plpc) {
        // Example: type 1 with price usage 0, the flag set and a COG charge code of 3 gives 2, and
        // with the flag unset gives 1. Type 100 gives 2 and price usage 1 gives 4 before the flag
        // is looked at.
        if (priceType == 100) {
            return 2;
        } else if (plpc.getPriceUsage() == 1) {
            return 4;
        }
        return washCOGPriceSeparate && (plpc.getChargeWashesOnlyForCOG() == 1 || plpc.getChargeWashesOnlyForCOG() == 3) ? 2 : 1;
    }

    /** The prices of the type in the general price list for the line, valid between the dates. */
    public ArrayList<GenericPrice> findGeneralPrice(int priceType, GeneralPriceList priceList, ProductListPerCustomer plpc, Date fromDate,
            Date toDate, boolean checkSize, boolean checkFinishingMethod) throws ServerArchipelException {
        // The prices come oldest first up to toDate; the loop keeps the last index whose start is
        // not after fromDate, the price already in force then. With starts on days 10, 40 and 90
        // and fromDate on day 50, first is 1 and the result holds the prices of days 40 and 90.
        // When every price starts after fromDate, first stays 0 and all are returned; no prices
        // give an empty list.
        ArrayList<GenericPrice> prices = new ArrayList<>(getGeneralPrices(priceType, priceList, plpc, toDate, checkSize, checkFinishingMethod));
        int first = 0;
        for (int i = 0; i < prices.size(); i++) {
            if (!prices.get(i).getStartDate().after(fromDate)) {
                first = i;
            }
        }
        return new ArrayList<>(prices.subList(first, prices.size()));
    }

    /** The price of the type in the general price list for the line, valid on the date. */
    public GenericPrice findGeneralPrice(int priceType, GeneralPriceList priceList, ProductListPerCustomer plpc, Date activeDate,
            boolean checkSize, boolean checkFinishingMethod) throws ServerArchipelException {
        ArrayList<GeneralProductPrice> prices = getGeneralPrices(priceType, priceList, plpc, activeDate, checkSize, checkFinishingMethod);
        // As the list runs oldest first, the last entry is the latest start on or before the date.
        return prices.isEmpty() ? null : prices.get(prices.size() - 1);
    }

    /** The list's prices for the line up to the date, oldest first; a special size charged takes the size's billing group. */
    private ArrayList<GeneralProductPrice> getGeneralPrices(int priceType, GeneralPriceList priceList, ProductListPerCustomer plpc, Date toDate,
            boolean checkSize, boolean checkFinishingMethod) throws ServerArchipelException {
        long customerID = plpc.getCustomerID();
        // Only types 2, 3 and 4 (rent, replacement, sales) can use a special size, and each needs
        // the module, its bit in the plant setting and a current contract with size surcharge
        // pricing. The && order means the setting and contract are only read when the module is
        // present.
        boolean special = priceType >= 2 && priceType <= 4 && hasChargeSpecialSize() && (priceType == 2 ? shouldChargeSpecialRentPrice(customerID)
                : priceType == 3 ? shouldChargeSpecialReplacementPrice(customerID) : shouldChargeSpecialSalesPrice(customerID));
        // Without a special size the group passed on is null.
        SizeBillingGroup group = special ? productService.getDefaultSizeBillingGroupForProductSize(plpc.getProduct().getID(), plpc.getSizeDefinition().getID()) : null;
        // The price type picks the GeneralPriceLinePD that reads the list's lines; the wash price
        // type from getWashPriceType goes along with them.
        return GeneralPriceLinePD.forPriceType(priceType).getPrices(priceList.getID(), plpc, toDate, checkSize, checkFinishingMethod, group,
                getWashPriceType(priceType, plpc));
    }

    /** The number of the line's rent (or wash) prices that start before or end after its lifespan. */
    public int getNoOfPricesOutsidePLPCLifespan(ProductListPerCustomer plpc, boolean rent) throws ServerArchipelException {
        // A price counts when it starts before the line's active date or after its inactive date;
        // rent picks CUSTOMERRENTPRICE, otherwise CUSTOMERWASHPRICE.
        return (int) queryLong("select count(*) from " + (rent ? "CUSTOMERRENTPRICE" : "CUSTOMERWASHPRICE")
                + " where PRODUCTLISTPERCUSTOMER_ID = ? and (STARTDATE < ? or STARTDATE > ?)", plpc.getID(), plpc.getDateActive(), plpc.getDateInactive());
    }

    @Override
    public void setWashCOGPriceSeparate(boolean washCOGPriceSeparate) {
        this.washCOGPriceSeparate = washCOGPriceSeparate;
    }

    /** Whether special sizes are charged extra (the module CHARGESPECIALSIZE). */
    public boolean hasChargeSpecialSize() throws ServerArchipelException {
        // The module is read from the application server, not per customer.
        return AppServer.getInstance().hasModule("CHARGESPECIALSIZE");
    }

    /** Whether the customer is charged the special-size rent price. */
    public boolean shouldChargeSpecialRentPrice(long customerID) throws ServerArchipelException {
        // The contract query runs only when the rent bit is set in the plant setting; the two
        // methods below follow the same pattern for replacement and sales.
        return PriceTypeBySSChargeSpecialSize.isForRentPrice(getSizeSpecialChargeOptions()) && hasContractWithSizeSurcharge(customerID);
    }

    /** Whether the customer is charged the special-size replacement price. */
    public boolean shouldChargeSpecialReplacementPrice(long customerID) throws ServerArchipelException {
        return PriceTypeBySSChargeSpecialSize.isForReplacementPrice(getSizeSpecialChargeOptions()) && hasContractWithSizeSurcharge(customerID);
    }

    /** Whether the customer is charged the special-size sales price. */
    public boolean shouldChargeSpecialSalesPrice(long customerID) throws ServerArchipelException {
        return PriceTypeBySSChargeSpecialSize.isForSalesPrice(getSizeSpecialChargeOptions()) && hasContractWithSizeSurcharge(customerID);
    }

    /** The price types (bits of PriceTypeBySSChargeSpecialSize) for which special sizes are charged, in the plant; 0 when unset. */
    private int getSizeSpecialChargeOptions() {
        try {
            // The setting belongs to the plant of the session's current business unit.
            return AppServer.getInstance().getIntSettingValue(getSession().getCurrentBusinessUnit().getPlant(), "SIZESPECIALCHARGEOPTIONS");
        } catch (ServerArchipelException | NumberFormatException ex) {
            // A missing or unparsable setting is logged and gives 0 instead of failing the price
            // lookup.
            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
            return 0;
        }
    }

    /** Whether the customer is today in a contract that prices special sizes with the surcharges of their product size. */
    private boolean hasContractWithSizeSurcharge(long customerID) throws ServerArchipelException {
        // current_date is the database's date, not the date of the price lookup, so the contract
        // must run today even when a past date is priced.
        return queryLong(" select count(*) from CONTRACTCUSTOMER CC join CONTRACT C on C.CONTRACT_ID = CC.CONTRACT_ID  where CC.CUSTOMER_ID = ? "
                + " and C.USEPRODSIZESURCHARGEPRICING = 'Y' and current_date between CC.STARTDATE and CC.ENDDATE ", customerID) > 0;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ContractPriceList saveAllGeneralContractPrices(int priceType, Contract contract, ArrayList prices) throws ServerArchipelException {
        // The criteria pick the non-discount price lists (DISCOUNT N) of the type, and
        // loadBothPricelists gets them for the contract.
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("PRICETYPE", SelectionCriteria.EQUAL, priceType, SelectionCriteria.AND);
        sc.addCondition("DISCOUNT", SelectionCriteria.EQUAL, "N", SelectionCriteria.AND);
        ArrayList<GeneralPriceList> priceLists = pdGeneralPriceList.loadBothPricelists(sc, contract.getID());
        // No such list makes the save fail with the msgNoContractPriceListOfType message followed
        // by the type.
        if (priceLists.isEmpty()) {
            throw new ServerArchipelException(getResourceBundle().getString("msgNoContractPriceListOfType") + " " + priceType);
        }
        // Only the first list found receives the prices.
        GeneralPriceList priceList = priceLists.get(0);
        // The type-specific delegate stores all lines under the list's id; the same lines are then
        // set on the list object, whose contract price list is returned.
        GeneralPriceLinePD.forPriceType(priceType).storeAll(priceList.getID(), prices);
        priceList.setPriceLines(prices);
        return priceList.getContractPriceList();
    }

    private static void checkPriceType(int priceType) {
        if (priceType != PRICE_TYPE_EMBLEM_TEMPLATE) {
            throw new IllegalArgumentException("Price type " + priceType + " is not handled");
        }
    }

    @Override
    public ArrayList getAllActivePriceLists(Customer customer, int priceType, Date date, boolean onlyActive) throws ServerArchipelException {
        // Reads price lists rather than discount lists.
        return getAllActivePriceLists(customer.getID(), priceType, date, false);
    }

    @Override
    public GenericPrice findPrice(int priceType, ArrayList priceLists, PersistentObject po, Date activeDate) throws ServerArchipelException {
        ProductListPerCustomer plpc;
        // An issue history has no product list line, so a new one is built holding only its
        // product and size.
        if (po instanceof IssueHistory) {
            plpc = new ProductListPerCustomer();
            plpc.setProduct(((IssueHistory) po).getProduct());
            plpc.setSizeDefinition(((IssueHistory) po).getSizeDefinition());
        } else {
            plpc = (ProductListPerCustomer) po;
        }
        GenericPrice price = findCustomerPrice(priceType, plpc, activeDate, false);
        for (int i = 0; price == null && i < priceLists.size(); i++) {
            // The finishing method is only matched when po is itself the line (plpc == po); for an
            // issue history it is not.
            price = findGeneralPrice(priceType, (GeneralPriceList) priceLists.get(i), plpc, activeDate, true, plpc == po);
        }
        return price;
    }

    @Override
    public GenericPrice findSalesPrice(long customerID, ProductListPerCustomer plpc, Date startDate, Date endDate) throws ServerArchipelException {
        // Sales prices are type 4; both the lists and the price are taken as valid on endDate.
        ArrayList<GeneralPriceList> priceLists = getAllActivePriceLists(customerID, 4, endDate, false);
        GenericPrice price = null;
        for (int i = 0; price == null && i < priceLists.size(); i++) {
            price = findGeneralPrice(4, priceLists.get(i), plpc, endDate, true, true);
        }
        return price;
    }

    @Override
    public GenericPrice findDiscount(int priceType, ArrayList discountLists, ProductListPerCustomer plpc, Date date, boolean includeGeneral) throws ServerArchipelException {
        // The line's own discount wins; the given discount lists are searched in order only when
        // includeGeneral is true.
        GenericPrice discount = findCustomerPrice(priceType, plpc, date, true);
        for (int i = 0; discount == null && includeGeneral && i < discountLists.size(); i++) {
            discount = findGeneralPrice(priceType, (GeneralPriceList) discountLists.get(i), plpc, date, true, true);
        }
        return discount;
    }

    @Override
    public ArrayList getAllActiveDiscountLists(Customer customer, int priceType, Date date) throws ServerArchipelException {
        // Same search as for the price lists, with DISCOUNT Y.
        return getAllActivePriceLists(customer.getID(), priceType, date, true);
    }

    @Override
    public GenericPrice findChangesPerWeekPrice(int priceType, int changesPerWeek, long customerID, long productID, long sizeDefinitionID, long finishingMethodID, Date date) throws ServerArchipelException {
        throw new UnsupportedOperationException("findChangesPerWeekPrice");
    }

    @Override
    public GenericRentPrice findChangesPerWeekPrice(int priceType, int changesPerWeek, long customerID, long productID, long sizeDefinitionID, long finishingMethodID, Date date, boolean previous) throws ServerArchipelException {
        throw new UnsupportedOperationException("findChangesPerWeekPrice");
    }

    @Override
    public GenericSpecialChargePrice findSpecialChargePrice(ArrayList priceLists, SpecialCharge specialCharge, Customer customer, Date date) throws ServerArchipelException {
        // Lists are tried in the given order; the first one with a price for the charge starting
        // on or before the date wins, and null comes back when none has one.
        for (Object priceList : priceLists) {
            GenericSpecialChargePrice price = queryOne(" select GENERALSPECIALCHARGEPRICE_ID, STARTDATE, PRICE, PERCENTAGE, MINIMUMAMOUNT, MAXIMUMAMOUNT from GENERALSPECIALCHARGEPRICE "
                    + " where GENERALPRICELIST_ID = ? and SPECIALCHARGE_ID = ? and STARTDATE <= ? order by STARTDATE desc ", rs -> {
                        GenericSpecialChargePrice scPrice = new GenericSpecialChargePrice();
                        scPrice.setID(rs.getLong(1));
                        scPrice.setStartDate(rs.getDate(2));
                        scPrice.setPrice(rs.getDouble(3));
                        scPrice.setPercentage(rs.getDouble(4));
                        scPrice.setMinimumAmount(rs.getDouble(5));
                        scPrice.setMaximumAmount(rs.getDouble(6));
                        return scPrice;
                    }, ((GeneralPriceList) priceList).getID(), specialCharge.getID(), date);
            if (price != null) {
                return price;
            }
        }
        return null;
    }
}

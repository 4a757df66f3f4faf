package obvatia.dal.customer;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import obvatia.bl.Main;
import obvatia.bl.billing.MBYOProcessing;
import obvatia.bl.contract.Competitor;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GainLostReason;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ResidualValueScheme;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.AppServer;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import obvatia.util.ProxyCallbackProgressListener;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes the lines of customers' product lists (PRODUCTLISTPERCUSTOMER).
 */
@Repository
public final class PDProductListPerCustomer extends PersistenceDelegate<ProductListPerCustomer> implements IPDProductListPerCustomer {

    private static final String COLUMNS = "CUSTOMER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, DATEACTIVE, DATEINACTIVE, CONTRACTCODE, "
            + "CUSTOMCODE, CUSTOMDESCRIPTION, LOCATION, UNIQUELOCATION, BILLINGMETHOD, PRICEUSAGE, CHARGEWASHESONLYFORCOG, INVENTORYBILLINGTYPE, "
            + "CHANGESPERWEEK, RENTPRICEFREQUENCY, INVOICEFREQRELATEDRENTPRICE, CLIENTFILTERSTANDARDPRODUCTFM, USECHIPPINGRATEDEE, "
            + "USECHIPPINGRATEEXCHANGECART, BUDGETUSAGE, ALLOWRETURNTOSTOCK, RESIDUALVALUESCHEME_ID, SYSTEMUSER_ID, TIMESTAMP";
    private static final String SELECT = "select " + COLUMNS + ", PRODUCTLISTPERCUSTOMER_ID from PRODUCTLISTPERCUSTOMER ";
    /** The lines of a customer still active after a date; only those of the activity's products when the activity id is > 0. */
    private static final String OF_CUSTOMER_AFTER = " where CUSTOMER_ID = ? and DATEINACTIVE > ? and (? <= 0 or PRODUCT_ID in (select PRODUCT_ID from PRODUCT where ACTIVITY_ID = ?)) ";
    /** The line of the customer, product and size (finishing method, billing method when > 0) valid on the date (any date when null). */
    private static final String VALID_ON = SELECT + " where CUSTOMER_ID = ? and PRODUCT_ID = ? and SIZEDEFINITION_ID = ? and (? <= 0 or FINISHINGMETHOD_ID = ?) "
            + " and coalesce(?, DATEACTIVE) between DATEACTIVE and DATEINACTIVE and (? <= 0 or BILLINGMETHOD = ?) order by DATEACTIVE desc ";
    private static final String MBYO_MODULE = "MERCHANDISEBUYOUTCHARGE";

    private PricesPDHelper pdPrices;

    public PDProductListPerCustomer() {
        CREATE = "insert into PRODUCTLISTPERCUSTOMER (" + COLUMNS + ", PRODUCTLISTPERCUSTOMER_ID) values (" + getParams(27) + ")";
        STORE = "update PRODUCTLISTPERCUSTOMER set " + COLUMNS.replace(",", " = ?,") + " = ? where PRODUCTLISTPERCUSTOMER_ID = ?";
        REMOVE = "delete from PRODUCTLISTPERCUSTOMER where PRODUCTLISTPERCUSTOMER_ID = ?";
        LOAD = SELECT + "where PRODUCTLISTPERCUSTOMER_ID = ?";
    }

    private static int bind(PreparedStatement stmt, ProductListPerCustomer p, long sysUserID) throws SQLException {
        return executeUpdate(stmt, p.getCustomerID(), p.getProduct().getID(), p.getSizeDefinition().getID(), p.getFinishingMethod().getID(),
                p.getDateActive(), p.getDateInactive() != null ? p.getDateInactive() : ABSUtil.getABSMaxDate(), p.getContractCode(),
                p.getCustomCode(), p.getCustomDescription(), p.getLocation(), p.isUniqueLocation() ? "Y" : "N", p.getBillingMethod(),
                p.getPriceUsage(), p.getChargeWashesOnlyForCOG(), p.getInventoryBillingType(), p.isChangesPerWeek() ? "Y" : "N",
                p.isRentPriceFrequency() ? "Y" : "N", p.isInvoiceFreqRelatedRentPrice() ? "Y" : "N", p.getClientFilterStandardProductFm(),
                p.getUseChippingRateDEE(), p.getUseChippingRateExchangeCart(), p.getBudgetUsage(), p.getAllowReturnToStock(),
                p.getResidualValueScheme() != null ? p.getResidualValueScheme().getID() : null, sysUserID,
                new Timestamp(System.currentTimeMillis()), p.getID());
    }

    private static ProductListPerCustomer read(ResultSet rs, ProductListPerCustomer p) throws SQLException {
        p.setCustomer(new Customer(rs.getLong(1)));
        p.setProduct(new Product(rs.getLong(2)));
        p.setSizeDefinition(new SizeDefinition(rs.getLong(3)));
        p.setFinishingMethod(new FinishingMethod(rs.getLong(4)));
        p.setDateActive(rs.getDate(5));
        p.setDateInactive(rs.getDate(6));
        p.setContractCode(rs.getString(7));
        p.setCustomCode(rs.getString(8));
        p.setCustomDescription(rs.getString(9));
        p.setLocation(rs.getString(10));
        p.setUniqueLocation("Y".equals(rs.getString(11)));
        p.setBillingMethod(rs.getInt(12));
        p.setPriceUsage(rs.getInt(13));
        p.setChargeWashesOnlyForCOG(rs.getInt(14));
        p.setInventoryBillingType(rs.getInt(15));
        p.setChangesPerWeek("Y".equals(rs.getString(16)));
        p.setRentPriceFrequency("Y".equals(rs.getString(17)));
        p.setInvoiceFreqRelatedRentPrice("Y".equals(rs.getString(18)));
        p.setClientFilterStandardProductFm(rs.getInt(19));
        p.setUseChippingRateDEE(rs.getInt(20));
        p.setUseChippingRateExchangeCart(rs.getInt(21));
        p.setBudgetUsage(rs.getInt(22));
        p.setAllowReturnToStock(rs.getInt(23));
        long schemeID = rs.getLong(24);
        ResidualValueScheme scheme = null;
        if (!rs.wasNull()) {
            scheme = new ResidualValueScheme();
            scheme.setID(schemeID);
        }
        p.setResidualValueScheme(scheme);
        p.setSystemUserID(rs.getLong(25));
        p.setTimestamp(rs.getTimestamp(26));
        p.setID(rs.getLong(27));
        return p;
    }

    private static ProductListPerCustomer read(ResultSet rs) throws SQLException {
        return read(rs, new ProductListPerCustomer());
    }

    @Override
    public long create(PreparedStatement stmt, ProductListPerCustomer plpc, long sysUserID) throws SQLException {
        plpc.setID(nextID("PRODUCTLISTPERCUSTOMER"));
        bind(stmt, plpc, sysUserID);
        return plpc.getID();
    }

    @Override
    public void store(PreparedStatement stmt, ProductListPerCustomer plpc, long sysUserID) throws SQLException {
        if (bind(stmt, plpc, sysUserID) == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
    }

    @Override
    protected void loadInfo(ResultSet rs, ProductListPerCustomer plpc) throws SQLException {
        read(rs, plpc);
    }

    @Override
    public void storeInfo(ProductListPerCustomer plpc) throws ServerArchipelException {
        store(plpc);
    }

    /** With the licence's merchandise buyout module: the buyout records of a line whose end date is being set (the stored end date is the old one). */
    @Override
    public void checkAndProcessForMBYO(ProductListPerCustomer plpc) throws ServerArchipelException {
        if (AppServer.getInstance().hasModule(MBYO_MODULE)) {
            ProductListPerCustomer stored = new ProductListPerCustomer(plpc.getID());
            loadInfo(stored);
            if (ABSUtil.compareSQLDates(stored.getDateInactive(), plpc.getDateInactive()) != 0) {
                Main.getBean(MBYOProcessing.class).processingForPLPC(plpc, stored.getDateInactive());
            }
        }
    }

    @Override
    public boolean extstsProductListPerCustomer(long customerID, long productID) throws ServerArchipelException {
        return queryLong("select count(*) from PRODUCTLISTPERCUSTOMER where CUSTOMER_ID = ? and PRODUCT_ID = ?", customerID, productID) > 0;
    }

    @Override
    public boolean extstsProductListPerCustomer(long customerID, long productID, long sizeDefinitionID) throws ServerArchipelException {
        return queryLong("select count(*) from PRODUCTLISTPERCUSTOMER where CUSTOMER_ID = ? and PRODUCT_ID = ? and SIZEDEFINITION_ID = ?",
                customerID, productID, sizeDefinitionID) > 0;
    }

    /** The code of the contract whose product the line is linked to; null when it is linked to none. */
    @Override
    public String getContractCodeForPLPC(long plpcID) throws ServerArchipelException {
        return queryOne("select C.CODE from CONTRACTPRODUCTPLPC CPP join CONTRACTPRODUCT CP on CP.CONTRACTPRODUCT_ID = CPP.CONTRACTPRODUCT_ID "
                + " join CONTRACT C on C.CONTRACT_ID = CP.CONTRACT_ID where CPP.PRODUCTLISTPERCUSTOMER_ID = ?", rs -> rs.getString(1), plpcID);
    }

    /** The sizes of the list that the customer's converted lines (sources of a product conversion) of the product have. */
    @Override
    public List<SizeDefinition> getConvertedPlpcSizeList(long customerID, long productID, ArrayList<SizeDefinition> sizes) throws ServerArchipelException {
        List<Long> converted = query("select distinct P.SIZEDEFINITION_ID from PRODUCTLISTPERCUSTOMER P join PRODUCTCONVERSIONLINE L on L.SOURCEPLPC_ID = P.PRODUCTLISTPERCUSTOMER_ID "
                + " where P.CUSTOMER_ID = ? and P.PRODUCT_ID = ?", rs -> rs.getLong(1), customerID, productID);
        return sizes.stream().filter(size -> converted.contains(size.getID())).collect(Collectors.toList());
    }

    /** The id of the customer's standard line (client filter standard) of the product; 0 when there is none. */
    @Override
    public long getExistingStandardProduct(long customerID, long productID) throws ServerArchipelException {
        return queryLong("select PRODUCTLISTPERCUSTOMER_ID from PRODUCTLISTPERCUSTOMER where CUSTOMER_ID = ? and PRODUCT_ID = ? and CLIENTFILTERSTANDARDPRODUCTFM = 1",
                customerID, productID);
    }

    /** Kind 1: the wearer inventories, 2: the delivery variations, 3: the standard delivery lines that depend on the line. */
    @Override
    public int getNumberOfDependentRecords(ProductListPerCustomer plpc, int kind) throws ServerArchipelException {
        String sameItem = " X.PRODUCT_ID = ? and X.SIZEDEFINITION_ID = ? and X.FINISHINGMETHOD_ID = ? and DP.CUSTOMER_ID = ? ";
        Object[] params = {plpc.getProduct().getID(), plpc.getSizeDefinition().getID(), plpc.getFinishingMethod().getID(), plpc.getCustomerID()};
        switch (kind) {
            case 1:
                return (int) queryLong("select count(*) from WEARERINVENTORY X join WEAREREMPLOYMENT WE on WE.WEAREREMPLOYMENT_ID = X.WEAREREMPLOYMENT_ID "
                        + " join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = WE.DISTRIBUTIONPOINT_ID where" + sameItem, params);
            case 2:
                return (int) queryLong("select count(*) from DELIVERYVARIATIONS X join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = X.DISTRIBUTIONPOINT_ID where" + sameItem, params);
            case 3:
                return (int) queryLong("select count(*) from STANDARDDELIVERYLINE where PRODUCTLISTPERCUSTOMER_ID = ?", plpc.getID());
            default:
                throw new IllegalArgumentException("kind " + kind);
        }
    }

    @Override
    public List<ProductListPerCustomer> getPLPCsForInactivateCustomerWithMBYO(long customerID, long activityID, Date inactiveDate) throws ServerArchipelException {
        return query(SELECT + OF_CUSTOMER_AFTER + " and ALLOWRETURNTOSTOCK = 4", PDProductListPerCustomer::read, customerID, inactiveDate, activityID, activityID);
    }

    /**
     * The sizes of the customer's lines of the product (of the finishing method when > 0) valid on the delivery date (any when null),
     * without the converted lines when asked; a size found in the map of product sizes is given as that product size.
     */
    @Override
    public ArrayList<SizeDefinition> getProdContractSizeCollection(long customerID, long productID, boolean excludeConvertedPlpc, long finishingMethodID,
            Date deliveryDate, Map<Long, ProductSize> productSizesMap) throws ServerArchipelException {
        return query("select distinct S.SIZEDEFINITION_ID, S.CODE, S.LEGACYSIZECODE from PRODUCTLISTPERCUSTOMER P join SIZEDEFINITION S on S.SIZEDEFINITION_ID = P.SIZEDEFINITION_ID "
                + " where P.CUSTOMER_ID = ? and P.PRODUCT_ID = ? and (? <= 0 or P.FINISHINGMETHOD_ID = ?) and coalesce(?, P.DATEACTIVE) between P.DATEACTIVE and P.DATEINACTIVE "
                + " and (? = 'N' or not exists (select 1 from PRODUCTCONVERSIONLINE L where L.SOURCEPLPC_ID = P.PRODUCTLISTPERCUSTOMER_ID)) order by S.CODE ", rs -> {
                    SizeDefinition size = productSizesMap != null ? productSizesMap.get(rs.getLong(1)) : null;
                    if (size == null) {
                        size = new SizeDefinition(rs.getLong(1));
                        size.setCode(rs.getString(2));
                        size.setLegacySizeCode(rs.getString(3));
                    }
                    return size;
                }, customerID, productID, finishingMethodID, finishingMethodID, deliveryDate, excludeConvertedPlpc ? "Y" : "N");
    }

    @Override
    public ProductListPerCustomer getProductListPerCustomer(Date date, long customerID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException {
        return getProductListPerCustomer(date, customerID, productID, sizeDefinitionID, finishingMethodID, 0);
    }

    @Override
    public ProductListPerCustomer getProductListPerCustomerBasicInfo(Date date, long customerID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException {
        return getProductListPerCustomer(date, customerID, productID, sizeDefinitionID, finishingMethodID);
    }

    /** The finishing method of the customer's only non-standard line of the product; -1 when there is none, 0 when there are several. */
    @Override
    public long getSingleNotStandardProductFinishingMethod(long customerID, long productID) throws ServerArchipelException {
        List<Long> fms = query("select distinct FINISHINGMETHOD_ID from PRODUCTLISTPERCUSTOMER where CUSTOMER_ID = ? and PRODUCT_ID = ? and CLIENTFILTERSTANDARDPRODUCTFM = 0",
                rs -> rs.getLong(1), customerID, productID);
        return fms.isEmpty() ? -1 : fms.size() == 1 ? fms.get(0) : 0;
    }

    /** The id of the size "*" (all sizes). */
    @Override
    public long getSpecialSizeID() throws ServerArchipelException {
        return queryLong("select SIZEDEFINITION_ID from SIZEDEFINITION where CODE = '*'");
    }

    @Override
    public long getStandardFinishingMethodForCustomer(long customerID, long productID) throws ServerArchipelException {
        return queryLong("select FINISHINGMETHOD_ID from PRODUCTLISTPERCUSTOMER where CUSTOMER_ID = ? and PRODUCT_ID = ? and CLIENTFILTERSTANDARDPRODUCTFM = 1",
                customerID, productID);
    }

    @Override
    public int getTypeOfMerchandiseFromPLPC(long plpcID) throws ServerArchipelException {
        return (int) queryLong("select PR.TYPEOFMERCHANDISE from PRODUCTLISTPERCUSTOMER P join PRODUCT PR on PR.PRODUCT_ID = P.PRODUCT_ID where P.PRODUCTLISTPERCUSTOMER_ID = ?", plpcID);
    }

    @Override
    public void removeStandardFromProduct(long plpcID) throws ServerArchipelException {
        update("update PRODUCTLISTPERCUSTOMER set CLIENTFILTERSTANDARDPRODUCTFM = 0 where PRODUCTLISTPERCUSTOMER_ID = ?", plpcID);
    }

    @Override
    public void setProductListPerCustomerInactive(ProxyCallbackProgressListener proxyPL, long customerID, long activityID, Date inactiveDate,
            GainLostReason lostReason, Competitor competitor) throws ServerArchipelException {
        int rows = update("update PRODUCTLISTPERCUSTOMER set DATEINACTIVE = ?, GAINLOSTREASON_ID = ?, COMPETITOR_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? " + OF_CUSTOMER_AFTER,
                inactiveDate, lostReason != null ? lostReason.getID() : null, competitor != null ? competitor.getID() : null, getSysUserID(),
                new Timestamp(System.currentTimeMillis()), customerID, inactiveDate, activityID, activityID);
        proxyPL.setMessage(rows + " " + getResourceBundle().getString("msgProductListPerCustomerInactive") + " " + inactiveDate);
    }

    /** Gives the customer's other lines of the product the inventory billing type (rent charged on stock) of the line. */
    @Override
    public void updatePLPCForChargeRentOnStock(ProductListPerCustomer plpc) throws ServerArchipelException {
        update("update PRODUCTLISTPERCUSTOMER set INVENTORYBILLINGTYPE = ? where CUSTOMER_ID = ? and PRODUCT_ID = ? and PRODUCTLISTPERCUSTOMER_ID <> ?",
                plpc.getInventoryBillingType(), plpc.getCustomerID(), plpc.getProduct().getID(), plpc.getID());
    }

    /** Makes the customer's non-standard lines of the product and finishing method standard. */
    @Override
    public void updateStandardForProduct(long customerID, long productID, long nonStandardFMID) throws ServerArchipelException {
        update("update PRODUCTLISTPERCUSTOMER set CLIENTFILTERSTANDARDPRODUCTFM = 1 where CUSTOMER_ID = ? and PRODUCT_ID = ? and FINISHINGMETHOD_ID = ? "
                + "and CLIENTFILTERSTANDARDPRODUCTFM = 0", customerID, productID, nonStandardFMID);
    }

    /**
     * The customer's lines valid on the date with the codes of their product (and its description in the language), size and
     * finishing method (and its price factor), the business unit processing their activity, and their wash (1), rent (2),
     * replacement (3) and sales (4) prices and discounts valid on the date.
     */
    @Override
    public ArrayList<ProductListPerCustomer> getPLPCToInvoice(Customer customer, Date invoiceDate, long languageID) throws ServerArchipelException {
        ArrayList<ProductListPerCustomer> plpcs = query("select PL.*, P.CODE, PD.DESCRIPTION, SD.CODE, FM.CODE, FM.PRICEFACTOR, CA.PROCESSINGBU_ID, P.TYPEOFMERCHANDISE from ("
                + SELECT + " where CUSTOMER_ID = ? and ? between DATEACTIVE and DATEINACTIVE) PL join PRODUCT P on P.PRODUCT_ID = PL.PRODUCT_ID "
                + " left join PRODUCTDESCRIPTION PD on PD.PRODUCT_ID = P.PRODUCT_ID and PD.LANGUAGE_ID = ? join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = PL.SIZEDEFINITION_ID "
                + " join FINISHINGMETHOD FM on FM.FINISHINGMETHOD_ID = PL.FINISHINGMETHOD_ID "
                + " left join CUSTOMERACTIVITIES CA on CA.CUSTOMER_ID = PL.CUSTOMER_ID and CA.ACTIVITY_ID = P.ACTIVITY_ID", rs -> {
                    ProductListPerCustomer p = read(rs);
                    p.getProduct().setCode(rs.getString(28));
                    p.getProduct().setStrDescription(rs.getString(29));
                    p.getSizeDefinition().setCode(rs.getString(30));
                    p.getFinishingMethod().setCode(rs.getString(31));
                    p.getFinishingMethod().setPriceFactor(rs.getDouble(32));
                    p.setProcessBU_ID(rs.getLong(33));
                    p.setProcessingBU(rs.wasNull() ? null : new BusinessUnit(p.getProcessBU_ID()));
                    p.getProduct().setTypeOfMerchandise(rs.getInt(34));
                    return p;
                }, customer.getID(), invoiceDate, languageID);
        for (ProductListPerCustomer plpc : plpcs) {
            withBillingDays(plpc);
            for (int priceType = 1; priceType <= 4; priceType++) {
                plpc.setCurrentPrice(priceType, pdPrices.findPrice(priceType, plpc, invoiceDate));
                plpc.setCurrentDiscount(priceType, pdPrices.findDiscount(priceType, plpc, invoiceDate));
            }
        }
        return plpcs;
    }

    @Override
    public ArrayList getPLPCForLossChargesToInvoice(Customer customer, Date invoiceDate, long languageID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getPLPCForLossChargesToInvoice");
    }

    @Override
    public ProductListPerCustomer getProductListPerCustomer(Date date, long customerID, long productID, long sizeDefinitionID, long finishingMethodID, int billingMethod) throws ServerArchipelException {
        return withBillingDays(queryOne(VALID_ON, PDProductListPerCustomer::read, customerID, productID, sizeDefinitionID, finishingMethodID, finishingMethodID, date,
                billingMethod, billingMethod));
    }

    /** A line is billed on the customer's delivery days of its product's type of merchandise. */
    private ProductListPerCustomer withBillingDays(ProductListPerCustomer plpc) throws ServerArchipelException {
        if (plpc != null) {
            plpc.setBillingDays(query("select distinct S.DAYNUMBER from CUSTOMERDELIVERYSCHEME S join PRODUCT P on P.TYPEOFMERCHANDISE = S.TYPEOFMERCHANDISE"
                    + " where S.CUSTOMER_ID = ? and P.PRODUCT_ID = ?", rs -> rs.getInt(1), plpc.getCustomerID(), plpc.getProduct().getID()));
        }
        return plpc;
    }
}

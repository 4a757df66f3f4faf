/*
 * Reads CUSTOMER rows, with currency and extra-info flags joined in, through one shared read of a
 * fixed column list, and sets a customer's end date. The queries that return customers all build
 * on SELECT so that read sees the same column positions. Related customers come back holding only
 * their ids, except the debtors on route stops.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.DeliveryDay;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import obvatia.bl.billing.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerExtraInfo;
import obvatia.bl.plant.Language;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads customers (CUSTOMER) and ends them.
 */
@Repository
public final class PDCustomer extends PersistenceDelegate<Customer> implements IPDCustomer {

    /**
     * read takes these columns by position, 1 to 27, so a new column must go at the end or read
     * must shift with it; the left joins keep a customer without a currency or an extra-info row,
     * with nulls in those columns.
     */
    private static final String SELECT = "select C.CUSTOMER_ID, C.CUSTOMERNUMBER, C.NAME, C.LANGUAGE_ID, C.USESGARMENTDISPENSER, C.CONTRACTUSAGE, C.STANDARDSBASEDON, "
            + " C.CUSTOMERRELATED, C.DEBTOR_ID, C.MASTERACCOUNT_ID, C.COMMONCUSTOMER_ID, C.OTHERCUSTOMER_ID, C.SYSTEMUSER_ID, C.TIMESTAMP, C.CURRENCY_ID, CU.CODE, "
            + " CU.DECIMALS, CU.INVOICEAMOUNTDECIMALS, C.PAYMENTMETHOD, C.DIRECTINVDELIVERIES, X.MERCHANDISEBUYOUTCHARGE, X.SPECIALSIZECHARGE, C.DATEINACTIVE, C.MINIMUMINVOICEAMOUNT, "
            + " C.GARMENTRENTSPECIFICATION, C.GARMENTINSURANCE, C.INSURANCEPRICETYPE from CUSTOMER C "
            + " left join CURRENCY CU on CU.CURRENCY_ID = C.CURRENCY_ID left join CUSTOMEREXTRAINFO X on X.CUSTOMER_ID = C.CUSTOMER_ID ";

    public PDCustomer() {
        LOAD = SELECT + " where C.CUSTOMER_ID = ?";
    }

    /**
     * Column 1 is not read here: the query callers build the Customer from it, and loadInfo works
     * on the object passed in.
     */
    private static Customer read(ResultSet rs, Customer customer) throws SQLException {
        customer.setNumber(rs.getLong(2));
        customer.setName(rs.getString(3));
        customer.setLanguage(new Language(rs.getLong(4)));
        customer.setUsesGarmentDispenser("Y".equals(rs.getString(5)));
        customer.setContractUsage(rs.getInt(6));
        customer.setStandardsBasedOn(rs.getInt(7));
        customer.setCustomerRelated(rs.getInt(8));
        customer.setDebtor(customer(rs, 9));
        customer.setMasterAccount(customer(rs, 10));
        customer.setCommonCustomer(customer(rs, 11));
        customer.setOtherCustomer(customer(rs, 12));
        customer.setSystemUserID(rs.getLong(13));
        customer.setTimestamp(rs.getTimestamp(14));
        // getLong returns 0 for SQL NULL, so wasNull must be checked straight after it to tell a
        // customer without a currency (currency left null) from one with an id.
        long currencyID = rs.getLong(15);
        Currency currency = null;
        if (!rs.wasNull()) {
            currency = new Currency();
            currency.setID(currencyID);
            currency.setCode(rs.getString(16));
            currency.setDecimals(rs.getInt(17));
            currency.setInvoiceAmountDecimals(rs.getInt(18));
        }
        customer.setCurrency(currency);
        customer.setPaymentMethod(rs.getInt(19));
        customer.setDirectInvDeliveries("Y".equals(rs.getString(20)));
        // The extra info is built even when the join found no row; both columns are then null and
        // both flags end up false. It takes the customer's id, which must already be set before
        // read is called.
        CustomerExtraInfo extraInfo = new CustomerExtraInfo();
        extraInfo.setID(customer.getID());
        extraInfo.setMerchandiseBuyoutCharge("Y".equals(rs.getString(21)));
        extraInfo.setSpecialSizeCharge("Y".equals(rs.getString(22)));
        customer.setCustomerExtraInfo(extraInfo);
        customer.setDateInactive(rs.getDate(23));
        customer.setMinimumInvoiceAmount(rs.getDouble(24));
        customer.setGarmentRentSpecification(rs.getInt(25));
        customer.setGarmentInsurance(rs.getInt(26));
        customer.setInsurancePriceType(rs.getInt(27));
        return customer;
    }

    /**
     * A NULL id column gives null, and any other value gives a Customer holding only that id; for
     * example, a NULL DEBTOR_ID leaves the debtor null.
     */
    private static Customer customer(ResultSet rs, int column) throws SQLException {
        long id = rs.getLong(column);
        return rs.wasNull() ? null : new Customer(id);
    }

    @Override
    protected void loadInfo(ResultSet rs, Customer customer) throws SQLException {
        read(rs, customer);
    }

    @Override
    public void setCustomerInactive(Customer customer, Date inactiveDate) throws ServerArchipelException {
        // Besides the date, stamps the current system user and time on the row.
        update("update CUSTOMER set DATEINACTIVE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CUSTOMER_ID = ?", inactiveDate, getSysUserID(),
                new Timestamp(System.currentTimeMillis()), customer.getID());
    }

    /** The active customers whose standards are based on averages (STANDARDSBASEDON > 0) and who have an activity processed in the plant. */
    @Override
    public ArrayList<Customer> getAllCustomersForAverageCalcDelStd(long plantID) throws ServerArchipelException {
        // DATEINACTIVE > current_date drops a customer ending today; the exists test keeps each
        // customer once, however many of its activities are processed in the plant.
        return query(SELECT + " where C.STANDARDSBASEDON > 0 and (C.DATEINACTIVE is null or C.DATEINACTIVE > current_date) and exists (select 1 "
                + " from CUSTOMERACTIVITIES CA join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = CA.PROCESSINGBU_ID where CA.CUSTOMER_ID = C.CUSTOMER_ID "
                + " and BU.PLANT_ID = ?) order by C.CUSTOMERNUMBER", rs -> read(rs, new Customer(rs.getLong(1))), plantID);
    }

    /** The customer with the customers it is related to (debtor, master account, ...); null when there is none. */
    @Override
    public Customer getCustomerRelatedInfo(long customerID) throws ServerArchipelException {
        // Reuses LOAD, the one-customer query, with a fresh Customer built from column 1.
        return queryOne(LOAD, rs -> read(rs, new Customer(rs.getLong(1))), customerID);
    }

    @Override
    public ArrayList<Integer> getAllDeliveryDays(long customerID, int typeOfMerchandise) throws ServerArchipelException {
        // distinct gives each day number once, in ascending order.
        return query(" select distinct DAYNUMBER from CUSTOMERDELIVERYSCHEME where CUSTOMER_ID = ? and TYPEOFMERCHANDISE = ? order by DAYNUMBER ",
                rs -> rs.getInt(1), customerID, typeOfMerchandise);
    }

    /** The customers active on the date (or inactive from it) whose stop the route stop calls at, each with its extra info and its debtor read. */
    @Override
    public ArrayList<Customer> getCustomersOfRouteStop(long routeStopID, Date date) throws ServerArchipelException {
        // Unlike the plant query, DATEINACTIVE >= ? keeps a customer whose end date is the given
        // date.
        ArrayList<Customer> customers = query(SELECT + " join STOP S on S.CUSTOMER_ID = C.CUSTOMER_ID join ROUTESTOP RS on RS.STOP_ID = S.STOP_ID "
                + " where RS.ROUTESTOP_ID = ? and (C.DATEINACTIVE is null or C.DATEINACTIVE >= ?) order by C.CUSTOMERNUMBER",
                rs -> read(rs, new Customer(rs.getLong(1))), routeStopID, date);
        for (Customer customer : customers) {
            // A customer without a debtor becomes its own debtor; otherwise the debtor is read
            // again in full, which costs one more query for each such customer.
            customer.setDebtor(customer.getDebtor() == null ? customer : getCustomerRelatedInfo(customer.getDebtor().getID()));
        }
        return customers;
    }

    /** The date of the customer's last invoice; null when it has none. */
    @Override
    public Date getLastInvoiceDate(long customerID) throws ServerArchipelException {
        // max gives one row holding NULL when the customer has no invoices, and getDate returns
        // that as null.
        return queryOne("select max(INVOICEDATE) from INVOICEHEADER where CUSTOMER_ID = ?", rs -> rs.getDate(1), customerID);
    }

    @Override
    public boolean getUseProdSizeSurchargePricing(long customerID) throws ServerArchipelException {
        // Counting the rows makes a customer with no CUSTOMEREXTRAINFO row read as false.
        return queryLong("select count(*) from CUSTOMEREXTRAINFO where CUSTOMER_ID = ? and USEPRODSIZESURCHARGEPRICING = 'Y'", customerID) > 0;
    }

    @Override
    public ArrayList<DeliveryDay> loadDeliveryDays(long customerID, int typeOfMerchandise) throws ServerArchipelException {
        throw new UnsupportedOperationException("loadDeliveryDays");
    }
}

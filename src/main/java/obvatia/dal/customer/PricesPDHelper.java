package obvatia.dal.customer;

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
import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.EmblemTemplatePrice;
import obvatia.bl.session.AppServer;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes the prices of customers' objects; price type 8 is the emblem prices of a contract emblem template.
 */
@Repository
@Scope("prototype")
public class PricesPDHelper implements IPricesPDHelper {

    private static final int PRICE_TYPE_EMBLEM_TEMPLATE = 8;

    private boolean washCOGPriceSeparate;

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
            DbUtils.close(rs, stmt);
        }
        return al;
    }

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
                DbUtils.close(stmt);
            }
            ArrayList<EmblemTemplatePrice> prices = allPrices.get(priceType);
            if (prices == null) {
                return;
            }
            stmt = con.prepareStatement(" insert into CONTRACTEMBTEMPPRICE  (CONTRACTEMBTEMPPRICE_ID, CONTRACTEMBTEMP_ID, EMBLEM_ID, STARTDATE, PRICE, SYSTEMUSER_ID, TIMESTAMP )  values ( CONTRACTEMBTEMPPRICE_SEQ.nextval, ?, ?, ?, ?, ?, ? )");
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
        throw new UnsupportedOperationException("findPrice");
    }

    @Override
    public GenericPrice findPrice(int priceType, PersistentObject po, Date activeDate, boolean includeDiscount) throws ServerArchipelException {
        throw new UnsupportedOperationException("findPrice");
    }

    /** The discount of the type valid on the date for the customer's product list line. */
    public GenericPrice findDiscount(int priceType, ProductListPerCustomer plpc, Date activeDate) throws ServerArchipelException {
        throw new UnsupportedOperationException("findDiscount");
    }

    /** The prices of the type in the general price list for the line, valid between the dates. */
    public ArrayList<GenericPrice> findGeneralPrice(int priceType, GeneralPriceList priceList, ProductListPerCustomer plpc, Date fromDate,
            Date toDate, boolean checkSize, boolean checkFinishingMethod) throws ServerArchipelException {
        throw new UnsupportedOperationException("findGeneralPrice");
    }

    /** The price of the type in the general price list for the line, valid on the date. */
    public GenericPrice findGeneralPrice(int priceType, GeneralPriceList priceList, ProductListPerCustomer plpc, Date activeDate,
            boolean checkSize, boolean checkFinishingMethod) throws ServerArchipelException {
        throw new UnsupportedOperationException("findGeneralPrice");
    }

    /** The number of the line's rent (or wash) prices that start before or end after its lifespan. */
    public int getNoOfPricesOutsidePLPCLifespan(ProductListPerCustomer plpc, boolean rent) throws ServerArchipelException {
        throw new UnsupportedOperationException("getNoOfPricesOutsidePLPCLifespan");
    }

    @Override
    public void setWashCOGPriceSeparate(boolean washCOGPriceSeparate) {
        this.washCOGPriceSeparate = washCOGPriceSeparate;
    }

    /** Whether special sizes are charged extra (the module CHARGESPECIALSIZE). */
    public boolean hasChargeSpecialSize() throws ServerArchipelException {
        return AppServer.getInstance().hasModule("CHARGESPECIALSIZE");
    }

    /** Whether the customer is charged the special-size rent price. */
    public boolean shouldChargeSpecialRentPrice(long customerID) throws ServerArchipelException {
        throw new UnsupportedOperationException("shouldChargeSpecialRentPrice");
    }

    /** Whether the customer is charged the special-size replacement price. */
    public boolean shouldChargeSpecialReplacementPrice(long customerID) throws ServerArchipelException {
        throw new UnsupportedOperationException("shouldChargeSpecialReplacementPrice");
    }

    /** Whether the customer is charged the special-size sales price. */
    public boolean shouldChargeSpecialSalesPrice(long customerID) throws ServerArchipelException {
        throw new UnsupportedOperationException("shouldChargeSpecialSalesPrice");
    }

    @Override
    public ContractPriceList saveAllGeneralContractPrices(int priceType, Contract contract, ArrayList prices) throws ServerArchipelException {
        throw new UnsupportedOperationException("saveAllGeneralContractPrices");
    }

    private static void checkPriceType(int priceType) {
        if (priceType != PRICE_TYPE_EMBLEM_TEMPLATE) {
            throw new IllegalArgumentException("Price type " + priceType + " is not handled");
        }
    }
}

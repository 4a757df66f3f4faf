package obvatia.dal.customer;

import java.sql.Date;
import obvatia.bl.customer.CustomerCostReportPrice;
import obvatia.bl.garment.IPOPrice;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads the cost report prices of customers' product list lines (CUSTOMERCOSTREPORTPRICE).
 */
@Repository
public final class PDCustomerCostReportPrice extends PersistenceDelegate<CustomerCostReportPrice> implements IPDCustomerCostReportPrice {

    /** The price of the line that started last on or before the date; null when there is none. */
    @Override
    public IPOPrice getActualPrice(long plpcID, Date date) throws ServerArchipelException {
        return queryOne("select CUSTOMERCOSTREPORTPRICE_ID, STARTDATE, PRICE from CUSTOMERCOSTREPORTPRICE where PRODUCTLISTPERCUSTOMER_ID = ? and STARTDATE <= ? "
                + " order by STARTDATE desc", rs -> {
                    CustomerCostReportPrice price = new CustomerCostReportPrice();
                    price.setID(rs.getLong(1));
                    price.setStartDate(rs.getDate(2));
                    price.setPrice(rs.getDouble(3));
                    return price;
                }, plpcID, date);
    }
}

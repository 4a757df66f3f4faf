package obvatia.dal.customer;

import java.sql.Date;

import obvatia.bl.garment.IPOPrice;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads the cost report prices of customers' product list lines.
 */
public interface IPDCustomerCostReportPrice {

    /** The line's cost report price valid on the date; null when there is none. */
    IPOPrice getActualPrice(long plpcID, Date date) throws ServerArchipelException;
}

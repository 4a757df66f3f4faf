package obvatia.dal.customer;

import java.sql.Date;
import obvatia.bl.customer.CustomerCostReportPrice;
import obvatia.bl.garment.IPOPrice;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDCustomerCostReportPrice.
 */
@Repository
public final class PDCustomerCostReportPrice extends PersistenceDelegate<CustomerCostReportPrice> implements IPDCustomerCostReportPrice {

    @Override
    public IPOPrice getActualPrice(long plpcID, Date date) throws ServerArchipelException {
        throw new UnsupportedOperationException("getActualPrice");
    }
}

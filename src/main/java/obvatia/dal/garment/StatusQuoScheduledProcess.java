package obvatia.dal.garment;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.customer.GenericPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.SQLease;
import obvatia.bl.session.AppServer;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.customer.IPricesPDHelper;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Service;

/**
 * The status quo process: lease lines to invoice.
 */
@Service
public class StatusQuoScheduledProcess {

    private IPDSQLease pdSQLease;
    private IPDProductListPerCustomer pdProductListPerCustomer;
    private IPricesPDHelper pricesPDHelper;

    /** Makes today's week lease lines of the customer in the current business unit, at the rent price of their lease product list line. */
    public void runSQLeaseFromInvoicing(long customerID) throws ServerArchipelException {
        // One date serves the lease line query and every price lookup, so all lines of a run are
        // priced for the same day.
        Date today = new Date(System.currentTimeMillis());
        ArrayList<SQLease> lines = pdSQLease.getNewLeaseLines(customerID, AppServer.getCurrentSession().getCurrentBusinessUnit().getID(), today);
        for (SQLease line : lines) {
            ProductListPerCustomer plpc = pdProductListPerCustomer.getProductListPerCustomer(today, customerID, line.getProduct().getID(), line.getSizeDefinition().getID(), -1, 5);
            GenericPrice price = pricesPDHelper.findPrice(2, plpc, today);
            // A line with no price found is still created, at price 0.
            line.setPrice(price == null ? 0 : price.getPrice());
        }
        // Lines are written only after all are priced, so an exception in any lookup leaves none
        // created.
        pdSQLease.create(customerID, lines);
    }
}

package obvatia.dal.garment;

import java.sql.Date;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.plant.BusinessUnit;
import java.util.ArrayList;

import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the lines of work orders.
 */
public interface IPDWorkOrderLine {

    /**
     * Moves the open work order lines of the delivery point, customer, product and size (or size "*") from one finishing
     * method to the other; the result holds the number of lines changed and the number that could not be.
     */
    ArrayList<Integer> changeFinishingMethod(long distributionPointID, long customerID, long productID, long sizeDefinitionID,
            long oldFinishingMethodID, long newFinishingMethodID, long sizeStarID) throws ServerArchipelException;

    ArrayList<WorkOrderLine> getLinesToInvoiceForSalesOrder(BusinessUnit businessUnit, Customer customer, long routeID, boolean emblemsOnSalesNote, ArrayList workOrders, Date fromDate, Date toDate) throws ServerArchipelException;

    ArrayList getLinesToInvoiceForSalesCreditNotes(BusinessUnit businessUnit, Customer customer, long routeID, boolean forSalesOrder, boolean emblemsOnSalesNote) throws ServerArchipelException;

    ArrayList getLinesToInvoiceForSalesCreditNotes(BusinessUnit businessUnit, Customer customer, long routeID, boolean forSalesOrder, boolean emblemsOnSalesNote, boolean checkRoute) throws ServerArchipelException;
}

package obvatia.dal.garment;

import java.sql.Date;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.plant.BusinessUnit;
import java.util.ArrayList;
import java.util.Arrays;
import obvatia.bl.PersistentObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDWorkOrderLine.
 */
@Repository
public final class PDWorkOrderLine extends PersistenceDelegate<PersistentObject> implements IPDWorkOrderLine {

    @Override
    public ArrayList<Integer> changeFinishingMethod(long distributionPointID, long customerID, long productID, long sizeDefinitionID, long oldFinishingMethodID, long newFinishingMethodID, long sizeStarID) throws ServerArchipelException {
        // a closed line keeps its finishing method
        String selection = " where DISTRIBUTIONPOINT_ID = ? and CUSTOMER_ID = ? and PRODUCT_ID = ? and (SIZEDEFINITION_ID = ? or ? = ?) and FINISHINGMETHOD_ID = ?";
        int closed = (int) queryLong("select count(*) from WORKORDERLINE" + selection + " and CLOSED = 'Y'",
                distributionPointID, customerID, productID, sizeDefinitionID, sizeDefinitionID, sizeStarID, oldFinishingMethodID);
        int updated = update("update WORKORDERLINE set FINISHINGMETHOD_ID = ?" + selection + " and CLOSED = 'N'",
                newFinishingMethodID, distributionPointID, customerID, productID, sizeDefinitionID, sizeDefinitionID, sizeStarID, oldFinishingMethodID);
        return new ArrayList<>(Arrays.asList(updated, closed));
    }

    @Override
    public ArrayList<WorkOrderLine> getLinesToInvoiceForSalesOrder(BusinessUnit businessUnit, Customer customer, long routeID, boolean emblemsOnSalesNote, ArrayList workOrders, Date fromDate, Date toDate) throws ServerArchipelException {
        throw new UnsupportedOperationException("getLinesToInvoiceForSalesOrder");
    }

    @Override
    public ArrayList getLinesToInvoiceForSalesCreditNotes(BusinessUnit businessUnit, Customer customer, long routeID, boolean forSalesOrder, boolean emblemsOnSalesNote) throws ServerArchipelException {
        throw new UnsupportedOperationException("getLinesToInvoiceForSalesCreditNotes");
    }

    @Override
    public ArrayList getLinesToInvoiceForSalesCreditNotes(BusinessUnit businessUnit, Customer customer, long routeID, boolean forSalesOrder, boolean emblemsOnSalesNote, boolean checkRoute) throws ServerArchipelException {
        throw new UnsupportedOperationException("getLinesToInvoiceForSalesCreditNotes");
    }
}

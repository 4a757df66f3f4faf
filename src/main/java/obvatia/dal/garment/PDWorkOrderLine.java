/*
 * Reads and changes work order lines (WORKORDERLINE) for billing. changeFinishingMethod moves a
 * customer's open lines from one finishing method to another and reports how many it changed and
 * how many closed lines it left alone. getLinesToInvoiceForSalesOrder runs one filtered query for
 * lines of completed sales orders and credit notes with uninvoiced garment sales history. It then
 * runs one query per line for that history, and one more for emblems when asked. Both
 * getLinesToInvoiceForSalesCreditNotes overloads call it with no dates and no work order filter.
 */
package obvatia.dal.garment;

import java.sql.Date;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.garment.WorkOrderLineEmblem;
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

    /**
     * Both statements use one filter: same distribution point, customer, product and old finishing
     * method, plus a size test that also passes when sizeDefinitionID equals sizeStarID. With
     * sizeStarID 12, passing 12 makes '12 = 12' true, so every size matches; passing 40 matches
     * only size 40. Lines whose CLOSED is neither 'Y' nor 'N' are neither counted nor changed.
     */
    @Override
    public ArrayList<Integer> changeFinishingMethod(long distributionPointID, long customerID, long productID, long sizeDefinitionID, long oldFinishingMethodID, long newFinishingMethodID, long sizeStarID) throws ServerArchipelException {
        // a closed line keeps its finishing method
        String selection = " where DISTRIBUTIONPOINT_ID = ? and CUSTOMER_ID = ? and PRODUCT_ID = ? and (SIZEDEFINITION_ID = ? or ? = ?) and FINISHINGMETHOD_ID = ?";
        // Counting before or after the update gives the same number, since the update touches only
        // CLOSED = 'N' rows.
        int closed = (int) queryLong("select count(*) from WORKORDERLINE" + selection + " and CLOSED = 'Y'",
                distributionPointID, customerID, productID, sizeDefinitionID, sizeDefinitionID, sizeStarID, oldFinishingMethodID);
        // Values bind in placeholder order: the new method for the set clause first, then the
        // filter values in the same order as the count.
        int updated = update("update WORKORDERLINE set FINISHINGMETHOD_ID = ?" + selection + " and CLOSED = 'N'",
                newFinishingMethodID, distributionPointID, customerID, productID, sizeDefinitionID, sizeDefinitionID, sizeStarID, oldFinishingMethodID);
        // Element 0 is the open lines changed, element 1 the closed lines left on the old method;
        // 3 open and 2 closed matches give [3, 2].
        return new ArrayList<>(Arrays.asList(updated, closed));
    }

    /**
     * The customer's lines of completed sales orders (origin 6) and credit notes (7) of the invoice business unit, of the route
     * (-1: any), completed between the dates (null: no bound), of the work orders given (null: any), that have garment sales
     * history not invoiced yet, with the ids of that history and, when emblems go on the sales note, the line's emblems.
     */
    @Override
    public ArrayList<WorkOrderLine> getLinesToInvoiceForSalesOrder(BusinessUnit businessUnit, Customer customer, long routeID, boolean emblemsOnSalesNote, ArrayList workOrders, Date fromDate, Date toDate) throws ServerArchipelException {
        // Values line up with the placeholders: customer, invoice business unit, the route twice
        // for the '-1 = any' test, both date bounds, then one id per work order for the IN list.
        ArrayList<Object> params = new ArrayList<>(Arrays.asList(customer.getID(), businessUnit.getID(), routeID, routeID, fromDate, toDate));
        if (workOrders != null) {
            for (Object workOrder : workOrders) {
                // Work orders may be objects or raw ids; objects give their id, anything else is
                // bound as is.
                params.add(workOrder instanceof PersistentObject ? ((PersistentObject) workOrder).getID() : workOrder);
            }
        }
        // Through coalesce a null bound becomes the row's own completion date and filters nothing,
        // while a null completion date never matches. An empty work order list yields 'in (null)',
        // which matches no row, whereas a null list skips the filter. The left join keeps lines
        // whose work order has no distribution point.
        ArrayList<WorkOrderLine> lines = query("select WOL.WORKORDERLINE_ID, WOL.PRODUCT_ID, P.CODE, WOL.SIZEDEFINITION_ID, SD.CODE, WOL.FINISHINGMETHOD_ID, FM.CODE, "
                + " FM.PRICEFACTOR, WOL.QUANTITYFILLED, WOL.QUANTITYRETURNED, WOL.SALESPRICE, WOL.DISCOUNT, WO.WORKORDER_ID, WO.WORKORDERNUMBER, WO.ORIGIN, "
                + " WO.COMPLETIONDATE, WO.BUSINESSUNIT_ID, WO.INVOICEBUSINESSUNIT_ID, WO.DISTRIBUTIONPOINT_ID, DP.COSTCENTER_ID from WORKORDERLINE WOL "
                + " join WORKORDER WO on WO.WORKORDER_ID = WOL.WORKORDER_ID join PRODUCT P on P.PRODUCT_ID = WOL.PRODUCT_ID "
                + " join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = WOL.SIZEDEFINITION_ID join FINISHINGMETHOD FM on FM.FINISHINGMETHOD_ID = WOL.FINISHINGMETHOD_ID "
                + " left join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = WO.DISTRIBUTIONPOINT_ID where WO.CUSTOMER_ID = ? and WO.INVOICEBUSINESSUNIT_ID = ? "
                + " and WO.ORIGIN in (6, 7) and (? = -1 or WO.ROUTE_ID = ?) and WO.COMPLETIONDATE between coalesce(?, WO.COMPLETIONDATE) and coalesce(?, WO.COMPLETIONDATE) "
                + (workOrders == null ? "" : " and WO.WORKORDER_ID in (" + (workOrders.isEmpty() ? "null" : getParams(workOrders.size())) + ") ")
                + " and exists (select 1 from GARMENTSALESHISTORY G where G.WORKORDERLINE_ID = WOL.WORKORDERLINE_ID and G.INVOICEHEADER_ID is null) "
                + " order by WO.WORKORDERNUMBER, WOL.WORKORDERLINE_ID", rs -> {
                    WorkOrderLine line = new WorkOrderLine();
                    line.setID(rs.getLong(1));
                    line.setProduct(new Product(rs.getLong(2)));
                    line.getProduct().setCode(rs.getString(3));
                    line.setSizeDefinition(new SizeDefinition(rs.getLong(4)));
                    line.getSizeDefinition().setCode(rs.getString(5));
                    line.setFinishingMethod(new FinishingMethod(rs.getLong(6)));
                    line.getFinishingMethod().setCode(rs.getString(7));
                    line.getFinishingMethod().setPriceFactor(rs.getDouble(8));
                    line.setQuantityFilled(rs.getInt(9));
                    line.setQuantityReturned(rs.getInt(10));
                    line.setSalesPrice(rs.getDouble(11));
                    line.setDiscount(rs.getDouble(12));
                    WorkOrder workOrder = new WorkOrder();
                    workOrder.setID(rs.getLong(13));
                    workOrder.setWorkOrderNumber(rs.getLong(14));
                    workOrder.setOrigin(rs.getInt(15));
                    workOrder.setCompletionDate(rs.getDate(16));
                    workOrder.setBusinessUnit(new BusinessUnit(rs.getLong(17)));
                    workOrder.setInvoiceBusinessUnit(new BusinessUnit(rs.getLong(18)));
                    DistributionPoint distributionPoint = new DistributionPoint();
                    distributionPoint.setID(rs.getLong(19));
                    // wasNull must follow the read of column 20 directly, so a null cost center
                    // stays null instead of becoming an id 0 object.
                    long costCenterID = rs.getLong(20);
                    distributionPoint.setCostCenter(rs.wasNull() ? null : new CostCenter(costCenterID));
                    workOrder.setDistributionPoint(distributionPoint);
                    line.setWorkOrder(workOrder);
                    return line;
                }, params.toArray());
        // Each returned line costs one more query for its history, and another for emblems when
        // they are wanted.
        for (WorkOrderLine line : lines) {
            line.setGarmentSalesHistoryIDs(query("select GARMENTSALESHISTORY_ID from GARMENTSALESHISTORY where WORKORDERLINE_ID = ? and INVOICEHEADER_ID is null",
                    rs -> rs.getLong(1), line.getID()));
            // When emblems are not on the sales note, lines get null rather than an empty list.
            line.setAllEmblems(!emblemsOnSalesNote ? null : query("select E.PRODUCT_ID, P.CODE, E.SIZEDEFINITION_ID, E.QTYISSUED, E.SALESPRICE from WORKORDERLINEEMBLEM E "
                    + " join PRODUCT P on P.PRODUCT_ID = E.PRODUCT_ID where E.WORKORDERLINE_ID = ?", rs -> {
                        WorkOrderLineEmblem emblem = new WorkOrderLineEmblem();
                        emblem.setProduct(new Product(rs.getLong(1)));
                        emblem.getProduct().setCode(rs.getString(2));
                        // Emblem sizes carry only their id, unlike the line's size, which also
                        // gets its code.
                        emblem.setSizeDefinition(new SizeDefinition(rs.getLong(3)));
                        emblem.setQtyIssued(rs.getInt(4));
                        emblem.setSalesPrice(rs.getDouble(5));
                        emblem.setGarmentSalesHistoryIDs(new ArrayList<>());
                        return emblem;
                    }, line.getID()));
        }
        return lines;
    }

    @Override
    public ArrayList getLinesToInvoiceForSalesCreditNotes(BusinessUnit businessUnit, Customer customer, long routeID, boolean forSalesOrder, boolean emblemsOnSalesNote) throws ServerArchipelException {
        // This overload keeps the route filter on.
        return getLinesToInvoiceForSalesCreditNotes(businessUnit, customer, routeID, forSalesOrder, emblemsOnSalesNote, true);
    }

    /** The lines of the customer's completed sales orders and credit notes, as for a sales order; of the route only when the route is checked. */
    @Override
    /** The lines of the customer's completed sales orders and credit notes with sales history to invoice, of the route when it is checked. */
    public ArrayList getLinesToInvoiceForSalesCreditNotes(BusinessUnit businessUnit, Customer customer, long routeID, boolean forSalesOrder, boolean emblemsOnSalesNote, boolean checkRoute) throws ServerArchipelException {
        // A route of -1 switches the route test off; with no work orders and no dates, every
        // completed sales order and credit note of the customer with uninvoiced history qualifies.
        return getLinesToInvoiceForSalesOrder(businessUnit, customer, checkRoute ? routeID : -1, emblemsOnSalesNote, null, null, null);
    }
}

/*
 * Spring-managed service (@Service) whose methods each take a work order id, and for some a
 * delivery term id, a weight or a date, and return a double for that order's sales order lines.
 * The methods keep no fields and share no state, so they can be called in any order. Each declares
 * ServerArchipelException for callers to handle.
 */
package obvatia.bl.garment;

import java.sql.Date;

import obvatia.exceptions.ServerArchipelException;

import org.springframework.stereotype.Service;

/**
 * The weights, amounts and transport costs of sales orders.
 */
@Service
public class GarmentService {

    public double getSalesOrderLinesWeight(long workOrderID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getSalesOrderLinesWeight");
    }

    public double getSalesOrderTransportCosts(long workOrderID, long deliveryTermID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getSalesOrderTransportCosts");
    }

    public double getSalesOrderDeliveryTermUnitPrice(long workOrderID, double weight, Date date) throws ServerArchipelException {
        throw new UnsupportedOperationException("getSalesOrderDeliveryTermUnitPrice");
    }

    public double getSalesOrderLinesTotalAmount(long workOrderID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getSalesOrderLinesTotalAmount");
    }

    public double getSalesOrderLinesTotalDiscount(long workOrderID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getSalesOrderLinesTotalDiscount");
    }

    public double getSalesOrderLinesEmblemTotalAmount(long workOrderID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getSalesOrderLinesEmblemTotalAmount");
    }

    /**
     * Unlike getSalesOrderLinesTotalDiscount, this method also takes the delivery term id along
     * with the work order.
     */
    public double getSalesOrderLinesEmblemTotalDiscount(long workOrderID, long deliveryTermID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getSalesOrderLinesEmblemTotalDiscount");
    }
}

/*
 * Declares writing an invoice header onto the given work order lines, marking them invoiced.
 */
package obvatia.dal.garment;

import java.util.ArrayList;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of WorkOrder.
 */
public interface IPDWorkOrder {

    void setLinesToInvoiced(ArrayList workOrderLines, InvoiceHeader invoiceHeader) throws ServerArchipelException;
}

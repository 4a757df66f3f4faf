package obvatia.dal.garment;

import java.util.ArrayList;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of SQLease.
 */
public interface IPDSQLease {

    ArrayList getLinesToInvoiceForCustomer(long customerID, long businessUnitID) throws ServerArchipelException;

    void setLinesToInvoiced(ArrayList leaseLines, InvoiceHeader invoiceHeader) throws ServerArchipelException;
}

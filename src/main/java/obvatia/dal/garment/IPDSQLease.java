package obvatia.dal.garment;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.garment.SQLease;
import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of SQLease.
 */
public interface IPDSQLease {

    ArrayList getLinesToInvoiceForCustomer(long customerID, long businessUnitID) throws ServerArchipelException;

    void setLinesToInvoiced(ArrayList leaseLines, InvoiceHeader invoiceHeader) throws ServerArchipelException;

    /** The lease lines of the date's week still to be made for the customer, not stored and without price. */
    ArrayList<SQLease> getNewLeaseLines(long customerID, long businessUnitID, Date date) throws ServerArchipelException;

    /** Stores the customer's lease lines. */
    void create(long customerID, ArrayList<SQLease> lines) throws ServerArchipelException;
}

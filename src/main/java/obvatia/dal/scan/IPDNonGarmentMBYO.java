package obvatia.dal.scan;

import java.util.ArrayList;
import java.sql.Date;

import obvatia.bl.scan.NonGarmentMBYO;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the merchandise buyouts of non-garment product lines.
 */
public interface IPDNonGarmentMBYO extends IPersistenceDelegate<NonGarmentMBYO> {

    /** Removes the product line's buyout not yet invoiced that is charged after the date. */
    void removeForPLPC(long productListPerCustomerID, Date chargeAfterDate) throws ServerArchipelException;

    /** Moves the charge date of the product line's buyout not yet invoiced from the old to the new date and sets its protection. */
    void updateForPLPC(long productListPerCustomerID, Date oldDate, Date newDate, boolean mbyoProtection) throws ServerArchipelException;

    ArrayList getLinesToInvoice(long customerID, Date invoiceDate) throws ServerArchipelException;

    void updateMBYOInvoiceLine(ArrayList lines) throws ServerArchipelException;
}

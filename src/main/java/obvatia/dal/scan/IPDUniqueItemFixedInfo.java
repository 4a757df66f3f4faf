/*
 * Declares marking the lost unique items of wearer inventories as charged for loss; the shorter
 * overload uses the current date and no loss decrease.
 */
package obvatia.dal.scan;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of UniqueItemFixedInfo.
 */
public interface IPDUniqueItemFixedInfo {

    void updateLossInvoiceLine(ArrayList wearerInventories, boolean basedOnStay) throws ServerArchipelException;

    void updateLossInvoiceLine(ArrayList wearerInventories, Date invoiceDate, boolean basedOnStay, boolean lossDecrease) throws ServerArchipelException;
}

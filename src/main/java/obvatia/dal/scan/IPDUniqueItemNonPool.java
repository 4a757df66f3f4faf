/*
 * Declares two updates that record loss charges at an invoice date, one over two lists of loss
 * wearer inventories and one over loss-decrease wearer inventories, each taking basedOnStay.
 */
package obvatia.dal.scan;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of UniqueItemNonPool.
 */
public interface IPDUniqueItemNonPool {

    void updateChargedForLoss(ArrayList lossWearerInventories, ArrayList lossWearerInventoriesR, Date invoiceDate, boolean basedOnStay) throws ServerArchipelException;

    void updateChargedForLossDecreaseMaxInv(ArrayList lossDecreaseWearerInventories, Date invoiceDate, boolean basedOnStay) throws ServerArchipelException;
}

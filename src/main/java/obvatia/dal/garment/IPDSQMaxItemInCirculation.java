/*
 * Declares reading a customer's max-item-in-circulation lines of one business unit between two
 * dates, the lines an invoice run takes.
 */
package obvatia.dal.garment;

import java.sql.Date;
import java.util.ArrayList;

import obvatia.bl.garment.SQMaxItemInCirculation;
import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of SQMaxItemInCirculation.
 */
public interface IPDSQMaxItemInCirculation {

    ArrayList<SQMaxItemInCirculation> getLinesToInvoiceForCustomer(long customerID, long businessUnitID, Date fromDate, Date toDate) throws ServerArchipelException;
}

/*
 * Declares reading a customer's stock charges of a business unit that are not invoiced yet, and
 * marking them invoiced under an invoice header ID.
 */
package obvatia.dal.garment;

import java.util.ArrayList;

import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of SQStockCharge.
 */
public interface IPDSQStockCharge {

    ArrayList getLinesToInvoice(long customerID, long businessUnitID) throws ServerArchipelException;

    void setLinesToInvoiced(long customerID, long businessUnitID, long invoiceHeaderID) throws ServerArchipelException;
}

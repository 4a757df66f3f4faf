package obvatia.dal.garment;

import obvatia.exceptions.ServerArchipelException;

/**
 * The data access of SQStockCharge.
 */
public interface IPDSQStockCharge {

    void setLinesToInvoiced(long customerID, long businessUnitID, long invoiceHeaderID) throws ServerArchipelException;
}

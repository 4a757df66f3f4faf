package obvatia.dal.contract;

import java.sql.Date;

import obvatia.bl.contract.ContractPrice;
import obvatia.bl.garment.IPOPrice;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the prices of contracts.
 */
public interface IPDContractPrice extends IPersistenceDelegate<ContractPrice> {

    /** The contract's price of the type and category valid on the date; null when there is none. */
    IPOPrice getActualPrice(long contractID, Date date, int priceType, int priceCategory) throws ServerArchipelException;
}

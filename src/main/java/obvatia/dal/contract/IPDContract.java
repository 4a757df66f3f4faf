/*
 * Declares the contract persistence calls: reads of a contract's category and summary, and the
 * steps that end a contract's price lists, customers, amendments and customer price lists, or that
 * record its termination or extension. The long date parameters are epoch milliseconds, as
 * PDContract turns them into java.sql.Date.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractDTO;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes contracts.
 */
public interface IPDContract extends IPersistenceDelegate<Contract> {

    int getContractCategory(long contractID) throws ServerArchipelException;

    ContractDTO getContractMinimalInfo(long contractID) throws ServerArchipelException;

    /** The purchase order type of the contracts of the customer. */
    int getPurchaseOrderTypeForCustomer(long customerID) throws ServerArchipelException;

    /** Ends the contract's price lists on its termination date. */
    void endContractPriceList(Contract contract) throws ServerArchipelException;

    /**
     * In PDContract a general price list becomes inactive only once no contract price list of any
     * contract still runs today, so the call belongs after endContractPriceList for the new end
     * dates to count.
     */
    void updateGeneralPriceListWhenContractPriceListEnded(Contract contract) throws ServerArchipelException;

    void endContractCustomers(Contract contract) throws ServerArchipelException;

    void endContractAmendments(Contract contract) throws ServerArchipelException;

    void endPriceListPerCustomers(Contract contract) throws ServerArchipelException;

    /**
     * PDContract writes zero or negative lost reason and competitor ids as null, and computes the
     * stored duration from the two dates.
     */
    void updateTerminatedContract(long contractID, long startDate, long lostReasonCodeID, long lostCompetitorID, long terminationDate) throws ServerArchipelException;

    /**
     * PDContract writes the duration as passed; it is not derived from the dates.
     */
    void updateExtendedContract(long contractID, long startDate, int duration, long endDate, long renegotiatedDate) throws ServerArchipelException;
}

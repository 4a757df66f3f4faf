/*
 * Declares per-customer discount checks for rent and wash under a contract, and the discount-list
 * updates that follow a contract's termination or extension.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.Contract;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the discount lists of contracts.
 */
public interface IPDContractDiscountList {

    boolean hasCustomerDiscountForRent(long contractID, long customerID) throws ServerArchipelException;

    boolean hasCustomerDiscountForWash(long contractID, long customerID) throws ServerArchipelException;

    void updateContractDiscountListsForTerminatedContract(Contract contract, long terminationDate) throws ServerArchipelException;

    /**
     * The dates are epoch milliseconds, and both the current and the new end date are passed.
     */
    void updateContractDiscountListsForExtendedContract(Contract contract, long contractEndDate, long newEndDate) throws ServerArchipelException;
}

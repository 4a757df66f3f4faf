package obvatia.dal.contract;

import java.sql.Date;
import obvatia.bl.PersistentObject;
import obvatia.bl.contract.Contract;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDContractDiscountList.
 */
@Repository
public final class PDContractDiscountList extends PersistenceDelegate<PersistentObject> implements IPDContractDiscountList {

    /**
     * Whether the customer takes the contract's rent discounts for the contract products it uses: none of its own (on its
     * product list lines or in discount lists of its own), and the contract's discount lists that hold them attached to it.
     */
    @Override
    public boolean hasCustomerDiscountForRent(long contractID, long customerID) throws ServerArchipelException {
        // Price type 2 is rent. The two zeros make the contract-product filter pass every product.
        // The result is true only when no product deviates, so it is also true for a customer that
        // uses none of the contract's products.
        return queryLong(PDContractPriceList.countDeviating(2, true), contractID, customerID, 0L, 0L) == 0;
    }

    /** As hasCustomerDiscountForRent, for the wash discounts. */
    @Override
    public boolean hasCustomerDiscountForWash(long contractID, long customerID) throws ServerArchipelException {
        // Price type 1 is wash; otherwise this works exactly like the rent check.
        return queryLong(PDContractPriceList.countDeviating(1, true), contractID, customerID, 0L, 0L) == 0;
    }

    /** The contract's discount lists that end with the contract end on the new end date. */
    @Override
    public void updateContractDiscountListsForExtendedContract(Contract contract, long contractEndDate, long newEndDate) throws ServerArchipelException {
        // Only lists ending exactly on the old contract end move to the new date; lists ending
        // earlier keep their date. DISCOUNT 'Y' limits this to discount lists, and
        // PDContractPriceList moves the price lists.
        update(" update CONTRACTPRICELIST CPL set ENDDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = CURRENT_TIMESTAMP where CPL.CONTRACT_ID = ? and CPL.ENDDATE = ? "
                + " and exists (select 1 from GENERALPRICELIST G where G.GENERALPRICELIST_ID = CPL.GENERALPRICELIST_ID and G.DISCOUNT = 'Y') ",
                new Date(newEndDate), getSysUserID(), contract.getID(), new Date(contractEndDate));
    }

    /** The contract's discount lists that end after the termination date end on it. */
    @Override
    public void updateContractDiscountListsForTerminatedContract(Contract contract, long terminationDate) throws ServerArchipelException {
        Date termination = new Date(terminationDate);
        // Lists with no end date are cut too. The termination date is bound twice, as the new
        // value and as the bound of the comparison.
        update(" update CONTRACTPRICELIST CPL set ENDDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = CURRENT_TIMESTAMP where CPL.CONTRACT_ID = ? "
                + " and (CPL.ENDDATE is null or CPL.ENDDATE > ?) "
                + " and exists (select 1 from GENERALPRICELIST G where G.GENERALPRICELIST_ID = CPL.GENERALPRICELIST_ID and G.DISCOUNT = 'Y') ",
                termination, getSysUserID(), contract.getID(), termination);
    }
}

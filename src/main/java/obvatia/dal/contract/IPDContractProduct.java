/*
 * Declares contract-product reads for compliancy, namely which customers use a contract's products
 * and the status of each product for a customer. It also declares the release flag and the updates
 * made after a contract ends or is extended.
 */
package obvatia.dal.contract;

import java.util.List;

import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractProduct;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.contract.DTOCustomerContractCompliancy;
import obvatia.dto.contract.DTOProductCompliancyStatus;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the products of contracts.
 */
public interface IPDContractProduct extends IPersistenceDelegate<ContractProduct> {

    /** The contract product of the customer's contract for the product line; -1 when there is none. */
    long getContractProductForPLPC(long customerID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException;

    /**
     * Gives the contract that owns the contract product.
     */
    long getContractIDForContractProduct(long contractProductID) throws ServerArchipelException;

    /**
     * The whole-contract and single-product forms both return the same compliancy type, one entry
     * per customer.
     */
    List<DTOCustomerContractCompliancy> getAllCustomersWithContractProducts(long contractID) throws ServerArchipelException;

    List<DTOCustomerContractCompliancy> getCustomersUsingContractProduct(long contractProductID) throws ServerArchipelException;

    List<DTOProductCompliancyStatus> getAllContractProductsForCompliancyStatus(long contractID, long customerID) throws ServerArchipelException;

    List<DTOProductCompliancyStatus> getProductBgProtectionComponentCompliancyStatus(long contractID, long customerID) throws ServerArchipelException;

    /**
     * Paired with updateRelease, which takes the same contract product id.
     */
    boolean isReleased(long contractProductID) throws ServerArchipelException;

    void updateRelease(long contractProductID) throws ServerArchipelException;

    /**
     * The dates in these two updates are epoch milliseconds, like the other contract termination
     * and extension calls.
     */
    void updateContractProductsForTerminatedContract(Contract contract, long terminationDate) throws ServerArchipelException;

    void updateContractProductsForExtendedContract(Contract contract, long contractEndDate, long newEndDate) throws ServerArchipelException;
}

package obvatia.dal.contract;

import java.util.List;
import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractProduct;
import obvatia.dal.PersistenceDelegate;
import obvatia.dto.contract.DTOCustomerContractCompliancy;
import obvatia.dto.contract.DTOProductCompliancyStatus;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDContractProduct.
 */
@Repository
public final class PDContractProduct extends PersistenceDelegate<ContractProduct> implements IPDContractProduct {

    @Override
    public List<DTOProductCompliancyStatus> getAllContractProductsForCompliancyStatus(long contractID, long customerID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getAllContractProductsForCompliancyStatus");
    }

    @Override
    public List<DTOCustomerContractCompliancy> getAllCustomersWithContractProducts(long contractID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getAllCustomersWithContractProducts");
    }

    @Override
    public long getContractIDForContractProduct(long contractProductID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getContractIDForContractProduct");
    }

    @Override
    public long getContractProductForPLPC(long customerID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getContractProductForPLPC");
    }

    @Override
    public List<DTOCustomerContractCompliancy> getCustomersUsingContractProduct(long contractProductID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getCustomersUsingContractProduct");
    }

    @Override
    public List<DTOProductCompliancyStatus> getProductBgProtectionComponentCompliancyStatus(long contractID, long customerID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getProductBgProtectionComponentCompliancyStatus");
    }

    @Override
    public boolean isReleased(long contractProductID) throws ServerArchipelException {
        throw new UnsupportedOperationException("isReleased");
    }

    @Override
    public void updateContractProductsForExtendedContract(Contract contract, long contractEndDate, long newEndDate) throws ServerArchipelException {
        throw new UnsupportedOperationException("updateContractProductsForExtendedContract");
    }

    @Override
    public void updateContractProductsForTerminatedContract(Contract contract, long terminationDate) throws ServerArchipelException {
        throw new UnsupportedOperationException("updateContractProductsForTerminatedContract");
    }

    @Override
    public void updateRelease(long contractProductID) throws ServerArchipelException {
        throw new UnsupportedOperationException("updateRelease");
    }
}

package obvatia.dal.contract;

import java.util.List;
import java.util.Map;
import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractPriceList;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDContractPriceList.
 */
@Repository
public final class PDContractPriceList extends PersistenceDelegate<ContractPriceList> implements IPDContractPriceList {

    @Override
    public Map<Long, Boolean> getContractProductRentPriceCompliancyStatus(long contractID, long customerID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getContractProductRentPriceCompliancyStatus");
    }

    @Override
    public List<String> getContractProductRentPriceLists(long contractID, long customerID, long contractProductID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getContractProductRentPriceLists");
    }

    @Override
    public Map<Long, Boolean> getContractProductReplacementPriceCompliancyStatus(long contractID, long customerID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getContractProductReplacementPriceCompliancyStatus");
    }

    @Override
    public List<String> getContractProductReplacementPriceLists(long contractID, long customerID, long contractProductID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getContractProductReplacementPriceLists");
    }

    @Override
    public Map<Long, Boolean> getContractProductSalesPriceCompliancyStatus(long contractID, long customerID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getContractProductSalesPriceCompliancyStatus");
    }

    @Override
    public List<String> getContractProductSalesPriceLists(long contractID, long customerID, long contractProductID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getContractProductSalesPriceLists");
    }

    @Override
    public Map<Long, Boolean> getContractProductWashPriceCompliancyStatus(long contractID, long customerID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getContractProductWashPriceCompliancyStatus");
    }

    @Override
    public List<String> getContractProductWashPriceLists(long contractID, long customerID, long contractProductID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getContractProductWashPriceLists");
    }

    @Override
    public List<Integer> getPriceTypeForCustomerDiscountListAttached(List<Integer> discountTypes, long customerID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getPriceTypeForCustomerDiscountListAttached");
    }

    @Override
    public List<Integer> getPriceTypeForCustomerPriceListAttached(List<Integer> priceTypes, long customerID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getPriceTypeForCustomerPriceListAttached");
    }

    @Override
    public Map<Long, Map<Integer, Boolean>> getProductBgProtectionPricingCompliancyStatus(long contractID, long customerID, List<Integer> priceComponents) throws ServerArchipelException {
        throw new UnsupportedOperationException("getProductBgProtectionPricingCompliancyStatus");
    }

    @Override
    public boolean hasCustomerAllDiscountListsFromContract(List<Integer> discountTypes, long contractID, long customerID) throws ServerArchipelException {
        throw new UnsupportedOperationException("hasCustomerAllDiscountListsFromContract");
    }

    @Override
    public boolean hasCustomerAllPriceListsFromContract(List<Integer> priceTypes, long contractID, long customerID) throws ServerArchipelException {
        throw new UnsupportedOperationException("hasCustomerAllPriceListsFromContract");
    }

    @Override
    public boolean hasCustomerAllPriceListsFromContractForProduct(List<Integer> priceTypes, long contractID, long customerID, long productID, long sizeDefinitionID) throws ServerArchipelException {
        throw new UnsupportedOperationException("hasCustomerAllPriceListsFromContractForProduct");
    }

    @Override
    public boolean hasCustomerPriceForRent(long contractID, long customerID) throws ServerArchipelException {
        throw new UnsupportedOperationException("hasCustomerPriceForRent");
    }

    @Override
    public boolean hasCustomerPriceForRentForContractProduct(long contractID, long customerID, long contractProductID) throws ServerArchipelException {
        throw new UnsupportedOperationException("hasCustomerPriceForRentForContractProduct");
    }

    @Override
    public boolean hasCustomerPriceForReplacement(long contractID, long customerID) throws ServerArchipelException {
        throw new UnsupportedOperationException("hasCustomerPriceForReplacement");
    }

    @Override
    public boolean hasCustomerPriceForReplacementForContractProduct(long contractID, long customerID, long contractProductID) throws ServerArchipelException {
        throw new UnsupportedOperationException("hasCustomerPriceForReplacementForContractProduct");
    }

    @Override
    public boolean hasCustomerPriceForSales(long contractID, long customerID) throws ServerArchipelException {
        throw new UnsupportedOperationException("hasCustomerPriceForSales");
    }

    @Override
    public boolean hasCustomerPriceForSalesForContractProduct(long contractID, long customerID, long contractProductID) throws ServerArchipelException {
        throw new UnsupportedOperationException("hasCustomerPriceForSalesForContractProduct");
    }

    @Override
    public boolean hasCustomerPriceForWash(long contractID, long customerID) throws ServerArchipelException {
        throw new UnsupportedOperationException("hasCustomerPriceForWash");
    }

    @Override
    public boolean hasCustomerPriceForWashForContractProduct(long contractID, long customerID, long contractProductID) throws ServerArchipelException {
        throw new UnsupportedOperationException("hasCustomerPriceForWashForContractProduct");
    }

    @Override
    public void updateContractPriceListsForExtendedContract(Contract contract, long contractEndDate, long newEndDate) throws ServerArchipelException {
        throw new UnsupportedOperationException("updateContractPriceListsForExtendedContract");
    }

    @Override
    public void updateContractPriceListsForTerminatedContract(Contract contract, long endDate, long terminationDate, boolean terminateComponents) throws ServerArchipelException {
        throw new UnsupportedOperationException("updateContractPriceListsForTerminatedContract");
    }
}

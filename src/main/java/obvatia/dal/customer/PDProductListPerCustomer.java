package obvatia.dal.customer;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import obvatia.bl.contract.Competitor;
import obvatia.bl.customer.GainLostReason;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDProductListPerCustomer.
 */
@Repository
public final class PDProductListPerCustomer extends PersistenceDelegate<ProductListPerCustomer> implements IPDProductListPerCustomer {

    @Override
    public void checkAndProcessForMBYO(ProductListPerCustomer plpc) throws ServerArchipelException {
        throw new UnsupportedOperationException("checkAndProcessForMBYO");
    }

    @Override
    public boolean extstsProductListPerCustomer(long customerID, long productID) throws ServerArchipelException {
        throw new UnsupportedOperationException("extstsProductListPerCustomer");
    }

    @Override
    public boolean extstsProductListPerCustomer(long customerID, long productID, long sizeDefinitionID) throws ServerArchipelException {
        throw new UnsupportedOperationException("extstsProductListPerCustomer");
    }

    @Override
    public String getContractCodeForPLPC(long plpcID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getContractCodeForPLPC");
    }

    @Override
    public List<SizeDefinition> getConvertedPlpcSizeList(long customerID, long productID, ArrayList<SizeDefinition> sizes) throws ServerArchipelException {
        throw new UnsupportedOperationException("getConvertedPlpcSizeList");
    }

    @Override
    public long getExistingStandardProduct(long customerID, long productID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getExistingStandardProduct");
    }

    @Override
    public int getNumberOfDependentRecords(ProductListPerCustomer plpc, int kind) throws ServerArchipelException {
        throw new UnsupportedOperationException("getNumberOfDependentRecords");
    }

    @Override
    public List<ProductListPerCustomer> getPLPCsForInactivateCustomerWithMBYO(long customerID, long activityID, Date inactiveDate) throws ServerArchipelException {
        throw new UnsupportedOperationException("getPLPCsForInactivateCustomerWithMBYO");
    }

    @Override
    public ArrayList<SizeDefinition> getProdContractSizeCollection(long customerID, long productID, boolean excludeConvertedPlpc, long finishingMethodID, Date deliveryDate, Map<Long, ProductSize> productSizesMap) throws ServerArchipelException {
        throw new UnsupportedOperationException("getProdContractSizeCollection");
    }

    @Override
    public ProductListPerCustomer getProductListPerCustomer(Date date, long customerID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getProductListPerCustomer");
    }

    @Override
    public ProductListPerCustomer getProductListPerCustomerBasicInfo(Date date, long customerID, long productID, long sizeDefinitionID, long finishingMethodID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getProductListPerCustomerBasicInfo");
    }

    @Override
    public long getSingleNotStandardProductFinishingMethod(long customerID, long productID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getSingleNotStandardProductFinishingMethod");
    }

    @Override
    public long getSpecialSizeID() throws ServerArchipelException {
        throw new UnsupportedOperationException("getSpecialSizeID");
    }

    @Override
    public long getStandardFinishingMethodForCustomer(long customerID, long productID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getStandardFinishingMethodForCustomer");
    }

    @Override
    public int getTypeOfMerchandiseFromPLPC(long plpcID) throws ServerArchipelException {
        throw new UnsupportedOperationException("getTypeOfMerchandiseFromPLPC");
    }

    @Override
    public void load(ProductListPerCustomer plpc) throws ServerArchipelException {
        throw new UnsupportedOperationException("load");
    }

    @Override
    public void removeStandardFromProduct(long plpcID) throws ServerArchipelException {
        throw new UnsupportedOperationException("removeStandardFromProduct");
    }

    @Override
    public void setProductListPerCustomerInactive(ProxyCallbackProgressListener proxyPL, long customerID, long activityID, Date inactiveDate, GainLostReason lostReason, Competitor competitor) throws ServerArchipelException {
        throw new UnsupportedOperationException("setProductListPerCustomerInactive");
    }

    @Override
    public void storeInfo(ProductListPerCustomer plpc) throws ServerArchipelException {
        throw new UnsupportedOperationException("storeInfo");
    }

    @Override
    public void updatePLPCForChargeRentOnStock(ProductListPerCustomer plpc) throws ServerArchipelException {
        throw new UnsupportedOperationException("updatePLPCForChargeRentOnStock");
    }

    @Override
    public void updateStandardForProduct(long nonStandardFMID) throws ServerArchipelException {
        throw new UnsupportedOperationException("updateStandardForProduct");
    }
}

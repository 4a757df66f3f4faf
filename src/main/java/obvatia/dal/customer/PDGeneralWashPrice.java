package obvatia.dal.customer;

import java.util.List;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GeneralWashPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDGeneralWashPrice.
 */
@Repository
public final class PDGeneralWashPrice extends PersistenceDelegate<GeneralWashPrice> implements IPDGeneralWashPrice {

    @Override
    public List<GeneralWashPrice> getGeneralWashPriceList(GeneralPriceList priceList, ProductListPerCustomer plpc, int washPriceType) throws ServerArchipelException {
        throw new UnsupportedOperationException("getGeneralWashPriceList");
    }
}

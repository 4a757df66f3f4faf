package obvatia.dal.customer;

import java.util.List;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GeneralRentPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDGeneralRentPrice.
 */
@Repository
public final class PDGeneralRentPrice extends PersistenceDelegate<GeneralRentPrice> implements IPDGeneralRentPrice {

    @Override
    public List<GeneralRentPrice> getGeneralRentPriceList(GeneralPriceList priceList, ProductListPerCustomer plpc) throws ServerArchipelException {
        throw new UnsupportedOperationException("getGeneralRentPriceList");
    }
}

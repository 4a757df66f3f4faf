package obvatia.dal.customer;

import java.util.List;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GeneralSalesPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDGeneralSalesPrice.
 */
@Repository
public final class PDGeneralSalesPrice extends PersistenceDelegate<GeneralSalesPrice> implements IPDGeneralSalesPrice {

    @Override
    public List<GeneralSalesPrice> getGeneralSalesPrices(GeneralPriceList priceList, ProductListPerCustomer plpc) throws ServerArchipelException {
        throw new UnsupportedOperationException("getGeneralSalesPrices");
    }
}

package obvatia.dal.customer;

import java.util.List;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GeneralReplacementPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDGeneralReplacementPrice.
 */
@Repository
public final class PDGeneralReplacementPrice extends PersistenceDelegate<GeneralReplacementPrice> implements IPDGeneralReplacementPrice {

    @Override
    public List<GeneralReplacementPrice> getGeneralReplacementPricesList(GeneralPriceList priceList, ProductListPerCustomer plpc) throws ServerArchipelException {
        throw new UnsupportedOperationException("getGeneralReplacementPricesList");
    }
}

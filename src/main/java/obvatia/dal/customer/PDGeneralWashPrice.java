/*
 * Reads the wash prices of one general price list for a product list line, reusing the line
 * handling of GeneralPriceLinePD with GENERALWASHPRICE as its table and GeneralWashPrice as the
 * row factory.
 */
package obvatia.dal.customer;

import java.util.List;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GeneralWashPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes the wash prices of the general price lists (GENERALWASHPRICE).
 */
@Repository
public final class PDGeneralWashPrice extends GeneralPriceLinePD<GeneralWashPrice> implements IPDGeneralWashPrice {

    public PDGeneralWashPrice() {
        super("GENERALWASHPRICE", GeneralWashPrice::new);
    }

    /**
     * Passes the caller's washPriceType as the last argument to getPrices, where the other price
     * kinds pass 0.
     */
    @Override
    public List<GeneralWashPrice> getGeneralWashPriceList(GeneralPriceList priceList, ProductListPerCustomer plpc, int washPriceType) throws ServerArchipelException {
        return getPrices(priceList.getID(), plpc, ABSUtil.getABSMaxDate(), true, true, null, washPriceType);
    }
}

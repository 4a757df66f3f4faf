/*
 * Reads the rent prices of one general price list for a product list line, reusing the line
 * handling of GeneralPriceLinePD with GENERALRENTPRICE as its table and GeneralRentPrice as the
 * row factory.
 */
package obvatia.dal.customer;

import java.util.List;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GeneralRentPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes the rent prices of the general price lists (GENERALRENTPRICE).
 */
@Repository
public final class PDGeneralRentPrice extends GeneralPriceLinePD<GeneralRentPrice> implements IPDGeneralRentPrice {

    public PDGeneralRentPrice() {
        super("GENERALRENTPRICE", GeneralRentPrice::new);
    }

    /**
     * Passes the list's id, the product list line and ABSUtil's max date to getPrices, with the
     * remaining arguments fixed and the last one 0.
     */
    @Override
    public List<GeneralRentPrice> getGeneralRentPriceList(GeneralPriceList priceList, ProductListPerCustomer plpc) throws ServerArchipelException {
        return getPrices(priceList.getID(), plpc, ABSUtil.getABSMaxDate(), true, true, null, 0);
    }
}

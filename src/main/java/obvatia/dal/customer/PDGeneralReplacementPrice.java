/*
 * Reads the replacement prices of one general price list for a product list line, reusing the line
 * handling of GeneralPriceLinePD with GENERALREPLACEMENTPRICE as its table and
 * GeneralReplacementPrice as the row factory.
 */
package obvatia.dal.customer;

import java.util.List;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GeneralReplacementPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes the replacement prices of the general price lists (GENERALREPLACEMENTPRICE).
 */
@Repository
public final class PDGeneralReplacementPrice extends GeneralPriceLinePD<GeneralReplacementPrice> implements IPDGeneralReplacementPrice {

    public PDGeneralReplacementPrice() {
        super("GENERALREPLACEMENTPRICE", GeneralReplacementPrice::new);
    }

    /**
     * Passes the list's id, the product list line and ABSUtil's max date to getPrices, with the
     * remaining arguments fixed and the last one 0.
     */
    @Override
    public List<GeneralReplacementPrice> getGeneralReplacementPricesList(GeneralPriceList priceList, ProductListPerCustomer plpc) throws ServerArchipelException {
        return getPrices(priceList.getID(), plpc, ABSUtil.getABSMaxDate(), true, true, null, 0);
    }
}

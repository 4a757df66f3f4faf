/*
 * Reads the sales prices of one general price list for a product list line, reusing the line
 * handling of GeneralPriceLinePD with GENERALSALESPRICE as its table and GeneralSalesPrice as the
 * row factory.
 */
package obvatia.dal.customer;

import java.util.List;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GeneralSalesPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSUtil;
import org.springframework.stereotype.Repository;

/**
 * Reads and writes the sales prices of the general price lists (GENERALSALESPRICE).
 */
@Repository
public final class PDGeneralSalesPrice extends GeneralPriceLinePD<GeneralSalesPrice> implements IPDGeneralSalesPrice {

    public PDGeneralSalesPrice() {
        super("GENERALSALESPRICE", GeneralSalesPrice::new);
    }

    /**
     * Passes the list's id, the product list line and ABSUtil's max date to getPrices, with the
     * remaining arguments fixed and the last one 0.
     */
    @Override
    public List<GeneralSalesPrice> getGeneralSalesPrices(GeneralPriceList priceList, ProductListPerCustomer plpc) throws ServerArchipelException {
        return getPrices(priceList.getID(), plpc, ABSUtil.getABSMaxDate(), true, true, null, 0);
    }
}

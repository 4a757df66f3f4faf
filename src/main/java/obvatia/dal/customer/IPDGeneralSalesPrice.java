package obvatia.dal.customer;

import java.util.List;

import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GeneralSalesPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the sales prices of general price lists.
 */
public interface IPDGeneralSalesPrice extends IPersistenceDelegate<GeneralSalesPrice> {

    /** The price list's sales prices for the product, size and finishing method of the line. */
    List<GeneralSalesPrice> getGeneralSalesPrices(GeneralPriceList priceList, ProductListPerCustomer plpc) throws ServerArchipelException;
}

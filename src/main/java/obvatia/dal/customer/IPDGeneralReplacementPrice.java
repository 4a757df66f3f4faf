package obvatia.dal.customer;

import java.util.List;

import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GeneralReplacementPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the replacement prices of general price lists.
 */
public interface IPDGeneralReplacementPrice extends IPersistenceDelegate<GeneralReplacementPrice> {

    /** The price list's replacement prices for the product, size and finishing method of the line. */
    List<GeneralReplacementPrice> getGeneralReplacementPricesList(GeneralPriceList priceList, ProductListPerCustomer plpc) throws ServerArchipelException;
}

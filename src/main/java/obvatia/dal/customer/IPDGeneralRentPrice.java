package obvatia.dal.customer;

import java.util.List;

import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GeneralRentPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads and writes the rent prices of general price lists.
 */
public interface IPDGeneralRentPrice extends IPersistenceDelegate<GeneralRentPrice> {

    /** The price list's rent prices for the product, size and finishing method of the line. */
    List<GeneralRentPrice> getGeneralRentPriceList(GeneralPriceList priceList, ProductListPerCustomer plpc) throws ServerArchipelException;
}

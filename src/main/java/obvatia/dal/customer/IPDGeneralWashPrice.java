package obvatia.dal.customer;

import java.util.List;

import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GeneralWashPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads the wash prices of general price lists.
 */
public interface IPDGeneralWashPrice {

    /** The price list's wash prices of the wash price type for the product, size and finishing method of the line. */
    List<GeneralWashPrice> getGeneralWashPriceList(GeneralPriceList priceList, ProductListPerCustomer plpc, int washPriceType) throws ServerArchipelException;
}

package obvatia.bl.customer;

/**
 * A rent price of a general price list, for a product size.
 */
public class GeneralRentPrice extends GeneralProductPrice {
}

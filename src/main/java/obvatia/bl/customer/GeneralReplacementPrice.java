package obvatia.bl.customer;

/**
 * A replacement price of a general price list, for a product size.
 */
public class GeneralReplacementPrice extends GeneralProductPrice {
}

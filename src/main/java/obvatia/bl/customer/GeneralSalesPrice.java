package obvatia.bl.customer;

/**
 * A sales price of a general price list, for a product size.
 */
public class GeneralSalesPrice extends GeneralProductPrice {
}

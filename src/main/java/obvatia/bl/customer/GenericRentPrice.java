package obvatia.bl.customer;

/**
 * A rent price of a price list.
 */
public class GenericRentPrice extends GenericPrice {
}

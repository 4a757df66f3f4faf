package obvatia.bl.customer;

/**
 * A wash price of a general price list.
 */
public class GeneralWashPrice extends GenericPrice {
}

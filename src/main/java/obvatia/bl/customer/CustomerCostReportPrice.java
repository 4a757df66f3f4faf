package obvatia.bl.customer;

/**
 * The price of a customer's product list line used in the cost reports.
 */
public class CustomerCostReportPrice extends GenericPrice {
}

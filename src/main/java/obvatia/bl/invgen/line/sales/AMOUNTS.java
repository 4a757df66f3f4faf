package obvatia.bl.invgen.line.sales;

/**
 * The amounts calculated per product list per customer.
 */
public enum AMOUNTS {

    DELIVEREDAMOUNT
}

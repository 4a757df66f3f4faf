package obvatia.dal.pwb;

/**
 * The data access of ClientInvoiceCategoryCharge.
 */
public interface IPDClientInvoiceCategoryCharge {
}

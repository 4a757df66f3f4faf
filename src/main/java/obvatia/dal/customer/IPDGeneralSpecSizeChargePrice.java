package obvatia.dal.customer;

/**
 * The data access of GeneralSpecSizeChargePrice.
 */
public interface IPDGeneralSpecSizeChargePrice {
}

package obvatia.bl.contract;

import obvatia.util.ABSResourceBundle;

/**
 * The fields of the pricing compliancy group of a contract (RentPrice, ReplacementPrice, SalesPrice, WashPrice).
 */
public interface IContractPricingGroupFields {

    static String getFieldLabel(String field) {
        return ABSResourceBundle.getBundle("IContractPricingGroupFields").getString(field);
    }
}

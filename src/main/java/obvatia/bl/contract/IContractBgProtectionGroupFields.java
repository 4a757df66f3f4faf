package obvatia.bl.contract;

import obvatia.util.ABSResourceBundle;

/**
 * The fields of the budget-protection compliancy group of a contract (GMP, GSP, GLP, GRP).
 */
public interface IContractBgProtectionGroupFields {

    static String getFieldLabel(String field) {
        return ABSResourceBundle.getBundle("IContractBgProtectionGroupFields").getString(field);
    }
}

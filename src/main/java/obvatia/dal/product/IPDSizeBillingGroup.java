package obvatia.dal.product;

import obvatia.bl.product.SizeBillingGroup;
import obvatia.exceptions.ServerArchipelException;

/**
 * Reads size billing groups.
 */
public interface IPDSizeBillingGroup {

    /** The group of the sizes billed without surcharge. */
    SizeBillingGroup getStandardSizeBillingGroup() throws ServerArchipelException;
}

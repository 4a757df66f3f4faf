package obvatia.dal.product;

import obvatia.bl.product.SizeBillingGroup;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDSizeBillingGroup.
 */
@Repository
public final class PDSizeBillingGroup extends PersistenceDelegate<SizeBillingGroup> implements IPDSizeBillingGroup {

    @Override
    public SizeBillingGroup getStandardSizeBillingGroup() throws ServerArchipelException {
        throw new UnsupportedOperationException("getStandardSizeBillingGroup");
    }
}

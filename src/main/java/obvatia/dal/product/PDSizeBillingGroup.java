/*
 * Finds the size billing group flagged STANDARD = 'Y' and returns it with only its id set.
 */
package obvatia.dal.product;

import obvatia.bl.product.SizeBillingGroup;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads the size billing groups (SIZEBILLINGGROUP).
 */
@Repository
public final class PDSizeBillingGroup extends PersistenceDelegate<SizeBillingGroup> implements IPDSizeBillingGroup {

    @Override
    public SizeBillingGroup getStandardSizeBillingGroup() throws ServerArchipelException {
        // Only the id column is read; the group's other fields stay unset.
        return queryOne(" select SIZEBILLINGGROUP_ID from SIZEBILLINGGROUP where STANDARD = 'Y' ", rs -> {
            SizeBillingGroup group = new SizeBillingGroup();
            group.setID(rs.getLong(1));
            return group;
        });
    }
}

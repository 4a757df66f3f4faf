/*
 * Lists the size billing group surcharges of one product group, ordered by size billing group id.
 * Each row becomes an object with its own id, a SizeBillingGroup holding only the group id, and
 * the surcharge percentage.
 */
package obvatia.dal.product;

import java.util.ArrayList;
import obvatia.bl.product.SizeBillGroupPerProdGroup;
import obvatia.bl.product.SizeBillingGroup;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads the surcharges of the size billing groups per product group (SIZEBILLGROUPPERPRODGROUP).
 */
@Repository
public final class PDSizeBillGroupPerProdGroup extends PersistenceDelegate<SizeBillGroupPerProdGroup> implements IPDSizeBillGroupPerProdGroup {

    @Override
    public ArrayList<SizeBillGroupPerProdGroup> loadAll(long productGroupID) throws ServerArchipelException {
        return query(" select SIZEBILLGROUPPERPRODGROUP_ID, SIZEBILLINGGROUP_ID, SURCHARGEPERCENTAGE from SIZEBILLGROUPPERPRODGROUP "
                + " where PRODUCTGROUP_ID = ? order by SIZEBILLINGGROUP_ID ", rs -> {
                    SizeBillGroupPerProdGroup surcharge = new SizeBillGroupPerProdGroup();
                    surcharge.setID(rs.getLong(1));
                    // The group object is created before its id is set, so every surcharge read
                    // here has a non-null group; a null SURCHARGEPERCENTAGE reads as 0.0.
                    surcharge.setSizeBillingGroup(new SizeBillingGroup());
                    surcharge.getSizeBillingGroup().setID(rs.getLong(2));
                    surcharge.setSurchargePercentage(rs.getDouble(3));
                    return surcharge;
                }, productGroupID);
    }
}

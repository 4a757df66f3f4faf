/*
 * Lists a product's sizes by joining PRODUCTSIZE to SIZEDEFINITION, ordered by size code, and maps
 * each row to a ProductSize keyed by the size definition id.
 */
package obvatia.dal.product;

import java.util.ArrayList;
import obvatia.bl.product.ProductSize;
import obvatia.bl.product.SizeBillingGroup;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Reads the sizes of products (PRODUCTSIZE); a product size has the id of its size definition.
 */
@Repository
public final class PDProductSize extends PersistenceDelegate<ProductSize> implements IPDProductSize {

    @Override
    public ArrayList<ProductSize> loadAll(long productID) throws ServerArchipelException {
        return query("select S.SIZEDEFINITION_ID, S.CODE, S.LEGACYSIZECODE, PS.SIZEBILLINGGROUP_ID from PRODUCTSIZE PS join SIZEDEFINITION S "
                + " on S.SIZEDEFINITION_ID = PS.SIZEDEFINITION_ID where PS.PRODUCT_ID = ? order by S.CODE", rs -> {
                    ProductSize size = new ProductSize(rs.getLong(1));
                    size.setCode(rs.getString(2));
                    size.setLegacySizeCode(rs.getString(3));
                    // wasNull must follow this read directly: a null group leaves the size without
                    // a billing group, while a stored id, even 0, gets a group object.
                    long groupID = rs.getLong(4);
                    if (!rs.wasNull()) {
                        SizeBillingGroup group = new SizeBillingGroup();
                        group.setID(groupID);
                        size.setSizeBillingGroup(group);
                    }
                    return size;
                }, productID);
    }
}

/*
 * Loads size definitions by id (code and legacy size code), finds the id of the size coded '*',
 * and loads a whole list of definitions one by one.
 */
package obvatia.dal.product;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.PersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import org.springframework.stereotype.Repository;

/**
 * Implements IPDSizeDefinition.
 */
@Repository
public final class PDSizeDefinition extends PersistenceDelegate<SizeDefinition> implements IPDSizeDefinition {

    public PDSizeDefinition() {
        LOAD = "select CODE, LEGACYSIZECODE from SIZEDEFINITION where SIZEDEFINITION_ID = ?";
    }

    @Override
    protected void loadInfo(ResultSet rs, SizeDefinition size) throws SQLException {
        size.setCode(rs.getString(1));
        size.setLegacySizeCode(rs.getString(2));
    }

    @Override
    public long getSizeStarID() throws ServerArchipelException {
        // The '*' code is matched exactly, as a literal in the query.
        return queryLong("select SIZEDEFINITION_ID from SIZEDEFINITION where CODE = '*'");
    }

    @Override
    public void loadProductAllSizeDefined(ArrayList<SizeDefinition> sizeDefinitions, long customerID, long productID) throws ServerArchipelException {
        // Each definition is loaded through its own call in list order and filled in place, so n
        // definitions cost n loads.
        for (SizeDefinition size : sizeDefinitions) {
            loadInfo(size);
        }
    }
}
